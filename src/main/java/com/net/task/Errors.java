/*
 * Error holder given to a NoOpListener, which keeps it and reads nothing from it.
 */
package com.net.task;

final class Errors {
}
