/*
 * Mirrors the private key wrapper: Encrypt and Decrypt run one inherited operation on the message
 * read as a non-negative BigInteger.
 */
import java.math.BigInteger;

class PublicKey extends CipherKey
{
	PublicKey( BigInteger n, BigInteger e )
	{
		super( n, e );
	}

	PublicKey( byte[] n, byte[] e )
	{
		super( n, e );
	}
	
  private byte[] Crypt( byte[] message )
  {
  	byte[] b = Crypt( new BigInteger( message ).abs() ).toByteArray();
  	return b;
  }

  public byte[] Encrypt( byte[] message )	{ return Crypt( message ); }
  public byte[] Decrypt( byte[] message )	{ return Crypt( message ); }
  
  public byte[] GetE() { return GetK().toByteArray(); }
  public byte[] GetN() { return Get_N().toByteArray(); }
}
