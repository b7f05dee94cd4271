/**
 * Reads a file through FSFile's native descriptor functions. The constructor throws
 * FileNotFoundException when _exists reports no file, then keeps the descriptor from _open with
 * access 0; a descriptor of 0 makes available, read, skip and close throw IOException, and close
 * resets it to 0, so a second close also throws. available() is the length minus the current
 * position. read(b, off, len) reads len one-byte elements, using a temporary array when the offset
 * is nonzero and copying what was read into place. The single-byte read() uses a static buffer
 * shared by all instances, and skip() returns the distance _seek actually moved.
 */
public class FSInputStream extends java.io.InputStream 
{
	protected int m_nFSFileID = 0;
    
    public FSInputStream( java.io.File filePath ) throws java.io.FileNotFoundException
    {
    	if ( !FSFile._exists( filePath.getPath() ) )
    		throw new java.io.FileNotFoundException();
        
        m_nFSFileID = FSFile._open( filePath.getPath(), 0 );
    }

    public FSInputStream(String filePath) throws java.io.FileNotFoundException 
	{
        this( (filePath != null) ? new java.io.File(filePath) : (java.io.File)null );
    }
    
    public int available() throws java.io.IOException
    {   
    	if (m_nFSFileID == 0)
    		throw new java.io.IOException();
    	
    	return (int)(FSFile._length( m_nFSFileID ) - FSFile._tell( m_nFSFileID ));
    }
    
    public void close() throws java.io.IOException
    {
    	super.close();
    	
    	if (m_nFSFileID == 0)
    		throw new java.io.IOException();
    	
    	FSFile._close( m_nFSFileID );
    	m_nFSFileID = 0;
    }
    
    static byte[] sm_aTmp = new byte[1];
    
    public int read() throws java.io.IOException
    {
        int size = read( sm_aTmp );
        if (size == 1)
        	return sm_aTmp[0] & 0xFF;
        return -1;
    }
    
    public int read( byte b[], int off, int len ) throws java.io.IOException
    {
    	if (m_nFSFileID == 0)
    		throw new java.io.IOException();
    	
        // The native reads len elements of one byte to the start of the buffer it is given.
        byte aBuf[] = (off == 0) ? b : new byte[len];
        int nRead = (int)FSFile._read( m_nFSFileID, aBuf, 1, len );
        if (aBuf != b && nRead > 0)
        	System.arraycopy( aBuf, 0, b, off, nRead );
        return nRead;
    }
    
    public int read( byte b[] ) throws java.io.IOException
    {
    	return read( b, 0, b.length );
    }
    
    public long skip( long n ) throws java.io.IOException
    {
    	if (m_nFSFileID == 0)
    		throw new java.io.IOException();
    	
    	long oldPos = FSFile._tell( m_nFSFileID );
    	FSFile._seek( m_nFSFileID, n, 1 );
    	return FSFile._tell( m_nFSFileID ) - oldPos; 
    }
}
