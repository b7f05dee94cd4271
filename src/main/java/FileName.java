/*
 * Wraps a path string whose Exists check returns false for a null name and otherwise asks
 * java.io.File.
 */
import java.io.File;

public class FileName 
{
	FileName(String name) 
	{ 
		sName = name; 
	}
	
	public String			sName;
	
	public boolean Exists()
	{
		if(sName==null) return false;

		File f = new File(sName);
		
		return f.exists();
	}
	
	public String toString()
	{
		return sName;
	}
}
