/*
 * A source whose header a HeaderReader reads; HeaderReader only keeps a reference to it.
 */
package valrarix._engine30;

interface HeaderSource {
}
