/*
 * One mip image of a .ktx file: its level, byte size and byte offset in the file's buffer.
 */
package valrarix._engine30;

class MipLevel {
	final int level;
	final int size;
	final int offset;

	MipLevel(int level, int size, int offset) {
		this.level = level;
		this.size = size;
		this.offset = offset;
	}
}
