/**
 * Pairs a race driver with a float result and orders these pairs by ascending result, so sorting
 * puts the lowest result first.
 */
public class NetFinishedDriverInfo implements Comparable {
	private RaceDriver m_cDriver = null;
	RaceDriver GetDriver() { return m_cDriver; }

	private float m_fResult = 0.0f;
	float GetResult() { return m_fResult; }

	NetFinishedDriverInfo(
		RaceDriver cDriver,
		float fResult
		) {
		
		m_cDriver = cDriver;
		m_fResult = fResult;
	}

	public int compareTo(
		Object cObj
		) {
		
		NetFinishedDriverInfo cCompareObj = (NetFinishedDriverInfo)cObj;
		if(cCompareObj.GetResult() == GetResult()) {
			return 0;
		}
		else {
			// For example, if this result is 3.5 and the other is 4.0, this returns -1, so this
			// entry sorts first.
			return cCompareObj.GetResult() < GetResult() ? 1 : -1;
		}
	}
}
