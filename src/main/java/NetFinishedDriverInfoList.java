/**
 * Holds finished-driver entries and gives each driver a place from its list position, so places
 * follow the current list order.
 */
public class NetFinishedDriverInfoList extends ObjectList {
	NetFinishedDriverInfo GetDriverInfoAt(
		int nIndex
		) {

		Object cObj = GetObjectAt(nIndex);
		return cObj instanceof NetFinishedDriverInfo ? (NetFinishedDriverInfo)cObj : null;
	}

	void ApplyPlaces() {
		for(int i = 0; i < GetSize(); i++) {
			NetFinishedDriverInfo cDriverInfo = GetDriverInfoAt(i);
			// A null entry is skipped but its index still counts, so its place number goes unused.
			if(cDriverInfo != null && cDriverInfo.GetDriver() != null) {
				cDriverInfo.GetDriver().SetPlace(i + 1);
			}
		}
	}
}
