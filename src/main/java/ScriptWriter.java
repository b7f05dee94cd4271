/*
 * Writes indented lines of text to a file through a buffered writer. Open must come before Write,
 * and Close flushes and releases the file. I/O errors are logged rather than thrown, and every
 * write is skipped while no file is open.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

// Obs³uga generatora skryptów

public class ScriptWriter 
{
	BufferedWriter m_cWriter = null;
	int	m_nIndentCnt = 0; // Licznik wciêæ
	static String sm_sIndent = "    "; // Cztery spacje

	void Open( String sFileName )
	{
		try
		{	m_cWriter = new BufferedWriter( new FileWriter( sFileName ));
			m_nIndentCnt = 0;
		}
		catch( IOException e )
		{	GameObject.LogD( "ERROR "+this+" "+e.getMessage()+"\n" );
		}
	}

	void Close()
	{
		try
		{	if( m_cWriter != null )
			{	m_cWriter.close();
				m_cWriter = null;
			}
		}
		catch( IOException e )
		{	GameObject.LogD( "ERROR "+this+" "+e.getMessage()+"\n" );
		}
	}

	void Write( String sBuffer )
	{	Write( sBuffer, true );
	}
	// Wydrukuj line
	void Write( String sBuffer, boolean bNewLine )
	{
		try
		{	if( m_cWriter != null )
			{	for( int i = 0; i < m_nIndentCnt; i++ )
				{	m_cWriter.write( sm_sIndent, 0, sm_sIndent.length() );
				}
				// Indentation is written before every call's text, so Write(text, false) followed
				// by another Write puts a second indent in the middle of the line.
				m_cWriter.write( sBuffer, 0, sBuffer.length() );
				if( bNewLine ) m_cWriter.newLine();
			}
		}
		catch( IOException e )
		{	GameObject.LogD( "ERROR "+this+" "+e.getMessage()+"\n" );
		}
	}
	// Nowa linia i tyle
	void NewLine()
	{
		try
		{	if( m_cWriter != null )
			{	m_cWriter.newLine();
			}
		}
		catch( IOException e )
		{	GameObject.LogD( "ERROR "+this+" "+e.getMessage()+"\n" );
		}
	}
	// Zwiêksz wciêcie		
	void IncIndent()
	{	m_nIndentCnt++;
	}
	// Zmniejsz wciêcie
	void DecIndent()
	{	if( m_nIndentCnt > 0 ) m_nIndentCnt--;
	}
}
