/*
 * Wraps a CipherKey built from a modulus and exponent; Encrypt and Decrypt both apply the
 * inherited operation to the message's absolute value and return the result as two's complement
 * bytes.
 */
import java.math.BigInteger;

class PrivateKey extends CipherKey
{	
	PrivateKey( BigInteger n, BigInteger d )
	{
		super( n, d );
	}

	PrivateKey( byte[] n, byte[] d )
	{
		super( n, d );
	}
	
  private byte[] Crypt( byte[] message )
  {
  	byte[] b = Crypt( new BigInteger( message ).abs() ).toByteArray();
  	return b;
  }
  
  public byte[] Encrypt( byte[] message )	{ return Crypt( message ); }
  public byte[] Decrypt( byte[] message )	{ return Crypt( message ); }
  
  public byte[] GetD() { return GetK().toByteArray(); }
  public byte[] GetN() { return Get_N().toByteArray(); }
}
