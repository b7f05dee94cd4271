/**
 * Base class for texture tables. A subclass calls Texture to open a named entry, then File or
 * FileHQ and Rect or MultiRect to fill it. All of these are native methods.
 */
public class FXTexture extends GameObject {
	// metody
	final native void Texture(String textureName);
	final native void File(String fileName);
	final native void FileHQ(String fileName);
	final native void Rect(int left, int top, int right, int bottom);
	final native void MultiRect(int left, int top, int right, int bottom, int textureWidth, int textureHeight);
}
