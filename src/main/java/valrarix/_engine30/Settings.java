/*
 * Declares an empty public class with no fields or methods.
 */
package valrarix._engine30;

public class Settings {
}
