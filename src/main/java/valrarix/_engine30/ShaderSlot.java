/*
 * Holds one resolved shader input: its owning program, GL location and expected component count.
 */
package valrarix._engine30;

class ShaderSlot {
	final ShaderProgram owner;
    public final int location;
    public final int size;

    public ShaderSlot(ShaderProgram owner, String name, int location, int size) {
    	this.owner = owner;
        this.location = location;
        this.size = size;
    }
}
