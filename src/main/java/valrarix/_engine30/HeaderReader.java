/*
 * Holds read state for a HeaderSource: a 15-byte header buffer, size, flags, offset, count, index
 * and data.
 */
package valrarix._engine30;

import java.nio.ByteBuffer;

class HeaderReader {
	final HeaderSource owner;
	
	ByteBuffer header;
	
	int size;
	int flags;
	int offset;
	int count;
	int index;
	
	ByteBuffer data;
    
	HeaderReader(HeaderSource source) {
		owner = source;
    	
    	header = ByteBuffer.allocate(15);
	}
}
