/**
 * Keeps GameObjects ordered by ascending GetUniqueID so lookups can use binary search.
 */
class SortedGObjectsVector extends java.util.Vector {
	public int CompareGObjects(GameObject left, GameObject right) {
		if (left.GetUniqueID() > right.GetUniqueID()) {
			return 1;
		}
		if (left.GetUniqueID() == right.GetUniqueID()) {
			return 0;
		}
		return -1;
	}

	/**
	 * Binary search for the insertion point; a duplicate ID goes before the matching entry found.
	 * After a miss, half holds the last probed index, so the object goes after it when larger,
	 * otherwise at it. Example: IDs [2,5], adding 7 probes 2 and then 5, and inserts at index 2.
	 */
	public void AddGameObjectSort(GameObject object) {
		if (size() == 0) {
			addElement(object);
			return;
		}

		int first = 0;
		int last = this.size() - 1;
		int half = 0;

		int testResult = 0;

		while (first <= last) {

			// determine midpoint
			half = (first + last) / 2;
			GameObject testEntry = (GameObject) elementAt(half);

			// divide list in half based on results of compare
			testResult = CompareGObjects(object, testEntry);

			if (testResult == 0) {
				insertElementAt(object, half);
				return;
			}
			if (testResult < 0)
				last = half - 1; // new end point
			else
				first = half + 1; // new start point

		} // end of loop

		if (testResult > 0) {
			insertElementAt(object, half + 1);
		} else {
			insertElementAt(object, half);
		}
	}

	GameObject GetGObjectByID(int id) {
		int index = GetGObjectIndexFromID(id);
		if (index == -1) {
			return null;
		}
		return (GameObject) elementAt(index);
	}

	/**
	 * Returns -1 when absent; gives correct answers only while the vector stays sorted.
	 */
	int GetGObjectIndexFromID(int id) {
		int first = 0; // first array element
		int last = size() - 1; // last array element
		int half; // middle element
		GameObject go; // used in compare

		while (first <= last) {

			half = (first + last) / 2; // determine midpoint
			go = (GameObject) elementAt(half);

			if (go.GetUniqueID() == id) {
				return half;
			} else if (go.GetUniqueID() > id) {
				last = half - 1; // new end point
			} else {
				first = half + 1; // new start point
			}

		}

		return -1; // search key not found
	}
}
