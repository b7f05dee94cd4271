/*
 * Static random helpers that all share a single java.util.Random.
 */
import java.util.Random;

public class Randomizer
{
	static Random m_Random = new Random();
	static float GetRandom()
	{
		return m_Random.nextFloat();
	}
	
	static int GetRandom(int iExcludedMaxInt)
	{
		// Rounding f*(n-1) gives 0 to n-1 with the two ends half as likely; for n=5, values run 0
		// to 4.
		return Math.round(GetRandom()*(iExcludedMaxInt-1));
	}

	static int GetRandom(int iMin, int iMax)
	{
		return iMin + GetRandom(iMax-iMin+1);
	}
	static float GetRandom(float left, float right)
	{
		float t = m_Random.nextFloat();
		return (left + t * (right - left));
	}
}
