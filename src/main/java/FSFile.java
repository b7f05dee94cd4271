/*
 * Routes java.io.File's existence check and raw file access through native functions. exists()
 * asks the native _exists about the path instead of the platform file system, and all other File
 * behavior is inherited. The static natives work on integer descriptors: _open returns one, which
 * _read, _write, _length, _tell, _seek and _close then take, as FSInputStream does.
 */
import java.io.File;
import java.net.URI;

public class FSFile extends File
{
	public FSFile( String pathName ) 					{ super( pathName ); }
	public FSFile( URI uri ) 							{ super( uri ); }
	public FSFile( File parent, String child ) 			{ super( parent, child ); }
	public FSFile( String parent, String child )		{ super( parent, child ); }
    
    public boolean exists()                             { return _exists( getPath() ); }
    
    
    // JNI functions:
    // -----------------------------------------------------
    
    public static native int _open( String fpath, int access );
    public static native void _close( int fd );
    public static native boolean _exists( String path );
    public static native long _read( int fd, byte[] buf, long size, long count );
    public static native long _write( int fd, byte[] buf, long size, long count );
    public static native long _length( int fd );
    public static native long _tell( int fd );
    public static native boolean _seek( int fd, long offset, int origin );
    public static native String[] _search( String fspath, String pattern );
    public static native void _add_source( String filename, boolean bDefine1, boolean bDefine2, boolean bDefine3 );
}
