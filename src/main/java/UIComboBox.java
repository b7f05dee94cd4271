/**
 * Drop-down built from a text field showing the choice, a trigger button and a hidden list box.
 * The trigger schedules Expand, which aligns the list with the right edge, grows the control to
 * the list's height, captures the mouse and raises the list. Picking a list button or clicking
 * outside the list schedules Collapse, which records the list's selection and shrinks back to the
 * text field's size. The chosen button is kept as the text field's data, so GetSelection derives
 * its index from the list. m_bExpanded guards both transitions, so a repeated call does nothing.
 */
public class UIComboBox extends UIControlObject {
	UIListBox m_cList = null;
	UIButton m_cTrigger = null;
	UIStatic m_cText = null;
	boolean m_bExpanded = false;

	public void OnInit() {
		super.OnInit();
		m_cList = (UIListBox) GetElem("ID_COMBO_LIST");
		m_cList.Reload();
		m_cList.ShowScroll(false);
		// Starts at capacity 1; AddItem raises it by one whenever the list is full.
		m_cList.SetCapacity(1);
		m_cList.Hide();
		m_cList.SetActive(false);
		m_cTrigger = (UIButton) GetElem("ID_COMBO_TRIGGER");
		m_cText = (UIStatic) GetElem("ID_COMBO_TEXT");
		ProcessKb(true);
	}

	Vector vPrevSize = null;

	public void SetSize(Vector vSize) {
		if (!m_bInited)
			return;
		// Skips layout when the size has not changed since the last call.
		if (vPrevSize != null && vPrevSize.IsEqual(vSize))
			return;
		vPrevSize = new Vector(vSize);
		super.SetSize(vSize);
		// Only the collapsed layout is arranged here. E.g. size 200x30 with a 20x20 trigger puts
		// the trigger at (180,5), right-aligned and vertically centred.
		if (!m_bExpanded && m_cTrigger != null) {
			Vector vTriggerSize = m_cTrigger.GetSize();
			if (vTriggerSize.Len() == 0) {
				m_cTrigger.OnSizeAndPos(); // update size
				vTriggerSize = m_cTrigger.GetSize();
			}
			Vector vTriggerPos = new Vector(vSize.fX - vTriggerSize.fX, (vSize.fY - vTriggerSize.fY) / 2, 0);
			m_cTrigger.SetRelativePos(vTriggerPos);
			m_cTrigger.UpdateLogicSizeAndPos(m_cTrigger.GetSize(), m_cTrigger.GetPos());
			m_cText.SetSize(vSize);
			m_cText.SetRelativePos(new Vector());
			m_cText.UpdateLogicSizeAndPos(vSize, m_cText.GetPos());
		}
	}

	void Expand() {
		if (!m_bExpanded) {
			m_cList.SetActive(true);
			m_bExpanded = true;
			Vector vSize = GetSize();
			// A zero size means layout has not run yet, so it is forced before the size is used.
			if (vSize.Len() == 0) {
				OnSizeAndPos(); // update size and pos
				vSize = GetSize();
			}
			Vector vListSize = m_cList.GetSize();
			if (vListSize.Len() == 0) {
				m_cList.OnSizeAndPos(); // update size and pos
				vListSize = m_cList.GetSize();
			}
			Vector vListPos = new Vector(vSize.fX - vListSize.fX, 0, 0);
			m_cList.SetRelativePos(vListPos);
			m_cList.UpdateLogicSizeAndPos(vListSize, m_cList.GetPos());
			m_cList.OnSizeAndPos(); // update size and pos
			vListPos = m_cList.GetPos();
			vListPos.Sub(GetPos());
			Vector vNewSize = new Vector(GetSize().fX, vListSize.fY, 0);
			m_cList.Show();
			// m_bExpanded is already set, so this resize does not rearrange the trigger and text.
			SetSize(vNewSize);
			m_cList.UpdateList();
			m_cTrigger.SetFocus(false);
			m_cTrigger.SetActive(false);
			CaptureMouse();
			m_cList.MoveTopWithChildren();
			SetSelection(GetSelection());
			MoveTop();
		}
	}

	int m_nSelected = -1;
	static final int ID_TRIGGER = 17;
	static final int ID_LIST_BUTTON = 18;

	void Collapse() {
		if (m_bExpanded) {
			m_nSelected = m_cList.GetSelection();
			m_bExpanded = false;
			m_cList.Hide();
			ClearCaptureMouse();
			// The text field still holds the collapsed size, so it restores the control's height.
			SetSize(m_cText.GetSize());
			UpdateLogicSizeAndPos(GetSize(), GetPos());
			m_cList.SetActive(false);
			m_cTrigger.SetActive(true);
		}
	}

	void OnUICommand(UIWindow cSender, int nCommand) {
		// Only command 0 is routed here; every command still reaches the base class.
		if (nCommand == 0) {
			int nID = -1;
			if (cSender.m_sId.equals("ID_COMBO_TRIGGER"))
				nID = ID_TRIGGER;
			if (cSender.m_sId.equals("ID_BUTTON"))
				nID = ID_LIST_BUTTON;

			switch (nID) {
			case ID_TRIGGER:
				OnTrigger();
				break;
			case ID_LIST_BUTTON:
				m_cList.SetSelection((UIButton) cSender);
				OnSelection((UIButton) cSender);
				break;
			}
		}
		super.OnUICommand(cSender, nCommand);
	}

	void SetDisabled(boolean bDisabled) {
		if (m_bExpanded)
			Collapse();
		m_cTrigger.SetDisabled(bDisabled);
	}

	void OnTrigger() {
		// Expand runs through a named deferred call rather than directly.
		CallMethodIn("Expand", 0);
	}

	void OnLBDownOut(float fX, float fY) {
		if (m_bExpanded) {
			Collapse();
		}
	}

	void OnLBDown(float fX, float fY) {
		// Clicks inside the list do not collapse it, so its buttons can report a selection.
		if (!m_cList.HitTest(new Vector(fX, fY, 0))) {
			CallMethodIn("Collapse", 0);
		}
	}

	int AddItem(String sText, Object data) {
		if (m_cList.m_nCapacity <= m_cList.GetItemCount()) {
			m_cList.SetCapacity(m_cList.GetItemCount() + 1);
			m_cList.OnSetCapacity();
		}
		int nRet = m_cList.AddItem(sText, data);
		return nRet;
	}

	int InsertItem(int nIndex, String sText, Object data) {
		return -1;
	}

	int GetItemCount() {
		return m_cList.GetItemCount();
	}

	UIButton GetItem(int nIndex) {
		return m_cList.GetItem(nIndex);
	}

	void OnSelection(UIButton btnSelected) {
		CallMethodIn("Collapse", 0);
		m_cText.m_cData = btnSelected;
		m_cText.SetText(btnSelected.m_sText);
	}

	int GetSelection() {
		return m_cList.GetIndexOf(GetSelected());
	}

	UIButton GetSelected() {
		return (UIButton) m_cText.m_cData;
	}

	/**
	 * A null button leaves the current selection unchanged.
	 */
	void SetSelected(UIButton btnSel) {
		if (btnSel == null)
			return;
		m_cList.SetSelection(btnSel);
		m_cText.m_cData = btnSel;
		m_cText.SetText(btnSel.m_sText);
	}

	void SetSelection(int nIndex) {
		SetSelected(m_cList.GetItem(nIndex));
	}
}
