/*
 * Holds a modulus n and exponent k and transforms a number m into m to the power k, mod n.
 */
import java.math.BigInteger;

class CipherKey
{
    private BigInteger n;
    private BigInteger k;

    CipherKey(BigInteger n, BigInteger k)
    {
        this.n = n;
        this.k = k;
    }

    /**
     * Arrays are read as big-endian two's complement, so a set top bit gives a negative value.
     */
    CipherKey(byte[] n, byte[] k)
    {
        this.n = new BigInteger(n);
        this.k = new BigInteger(k);
    }

    /**
     * modPow throws ArithmeticException when n is not positive.
     */
    protected BigInteger Crypt(BigInteger m)
    {
        BigInteger c = m.modPow(k, n);
        return c;
    }

    protected BigInteger GetK() {return k;}

    protected BigInteger Get_N() {return n;}

}
