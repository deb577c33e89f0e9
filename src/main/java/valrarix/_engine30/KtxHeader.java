package valrarix._engine30;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class KtxHeader {
	
	public final int glType;
	public final int glTypeSize;
	public final int glFormat;
	public final int glInternalFormat;
	public final int glBaseInternalFormat;
	
	public final int width;
	public final int height;
	public final int depth;
	
	public final int arrayElements;
	public final int cubeFaces;
	public final int mipLevelCount;
	public final MipLevel[] mipLevels;

	public KtxHeader(ByteBuffer buffer) {
		// skip first 16 bytes:
		/*
		  	byte identifier[12];	// magic KTX bytes, checked, not stored
		  	uint32 endianness;		// fixEndianness checked, not stored
		 */
		((Buffer) buffer).position(12 + 4);
		
		// read the rest from buffer and set instance variables based on result
		glType = buffer.getInt();
		glTypeSize = buffer.getInt();
		glFormat = buffer.getInt();
		glInternalFormat = buffer.getInt();
		glBaseInternalFormat = buffer.getInt();
		width = buffer.getInt();
		height = buffer.getInt();
		depth = buffer.getInt();
		arrayElements = buffer.getInt();
		cubeFaces = buffer.getInt();
		mipLevelCount = buffer.getInt();
		((Buffer) buffer).position(buffer.getInt() + buffer.position()); // skip key/value metadata, just advance buffer (assume <2GB)
		
		// read each mip image into its corresponding mip object
		mipLevels = new MipLevel[mipLevelCount];
		for (int i = 0; i < mipLevelCount; i++) {
			int imageSize = buffer.getInt();
			mipLevels[i] =  new MipLevel(i, imageSize, buffer.position());
			((Buffer) buffer).position(buffer.position() + imageSize);
		}
	}
	
	@Override
	public String toString() {
		String str = "";
		for (int i = 0; i < mipLevelCount; i++) {
			MipLevel mips = mipLevels[i];
			str += String.format("\nmip level %d offset: %d size: %d", mips.level, mips.offset, mips.size);
		}
		return String.format("glType: %x\nglTypeSize: %d\nglFormat: %x\nglInternalFormat: %x\nglBaseInternalFormat: %x\nDimensions: %dx%dx%d\nArray Elements: %d\nCube Map Faces: %d\nMipmap Levels: %d%s", 
				glType, glTypeSize, glFormat, glInternalFormat, glBaseInternalFormat, width, height, depth, arrayElements, cubeFaces, mipLevelCount, str);
	}

}
