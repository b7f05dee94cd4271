/*
 * Builds the edit-mode settings pane for a UI window, with border width, border sensitivity,
 * border texture and three cursor texture paths. CreateComponents must run first: its helper
 * methods create and store every SwEdit field that the other methods read. UpdatePaneFromData
 * copies a UIWindow's values into the fields. UpdateDataFromPane writes back only values that
 * differ, then calls SetMembersEditState once if a number or cursor path changed. CheckValid gates
 * on the two numeric fields.
 */
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UIEEditPropPane extends UIEPropertyPane
{
	SwEdit 			m_swBorderWidth = null;
	SwEdit 			m_swBorderSens = null;
	SwEdit 			m_swBorderTex = null;
	SwEdit			m_swEditCursor = null;
	SwEdit			m_swSizeCursor = null;
	SwEdit			m_swMoveCursor = null;

	/**
	 * These are the upper bounds given to SetRange, and both ranges start at 0.
	 */
	final static float	MAX_BORDER_WIDTH = 100.0f;
	final static float	MAX_SIZE_SENS = 100.0f;
	
	/**
	 * Stacks a strut, a label of spaces, the border group, another strut and the cursor group
	 * along the Y axis.
	 */
	void CreateComponents() {
		JPanel			swPane;

		swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(new JLabel("                           "));		
		swPane.add(MakeBorder());
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeGrabAdnMoveCursor());
		add(swPane);
	}

	JPanel MakeEditCursors() {
		JPanel			swPane;

		swPane = SwWndUtil.MakeBoxPanel(
				BoxLayout.Y_AXIS,
				" General edit cursor ", 
				10, 10, 10, 10);
		m_swEditCursor = new SwEdit(" Path: ", swPane);
		return swPane;
	}

	JPanel MakeGrabCursors() {
		JPanel			swPane;

		swPane = SwWndUtil.MakeBoxPanel(
				BoxLayout.Y_AXIS, 
				" Sizing cursor ", 
				10, 10, 10, 10);
		m_swSizeCursor = new SwEdit(" Path: ", swPane);
		return swPane;
	}
	
	JPanel MakeMoveCursors() {
		JPanel			swPane;

		swPane = SwWndUtil.MakeBoxPanel(
				BoxLayout.Y_AXIS, " Moving cursor ", 5, 5, 5, 5);
		m_swMoveCursor = new SwEdit(" Path: ", swPane);
		return swPane;
	}

	JPanel MakeBorder() {
		JPanel			swPane;

		swPane = SwWndUtil.MakeBoxPanel(
				BoxLayout.Y_AXIS, " Edit border ", 5, 5, 5, 5);
		m_swBorderWidth = new SwEdit(" Width: ", swPane);
		m_swBorderWidth.SetFloatOnly();
		m_swBorderWidth.SetRange(0.0f, MAX_BORDER_WIDTH);
		m_swBorderSens = new SwEdit(" Sensivity: ", swPane);
		m_swBorderSens.SetFloatOnly();
		m_swBorderSens.SetRange(0.0f, MAX_SIZE_SENS);
		m_swBorderTex = new SwEdit(" Texture path: ", swPane);
		return swPane;
	}
	
	/**
	 * Nests the three titled cursor panels inside one titled group, and each panel creation also
	 * assigns its path field.
	 */
	JPanel MakeGrabAdnMoveCursor() {
		JPanel			swPane;
	
		swPane = SwWndUtil.MakeBoxPanel(
				BoxLayout.Y_AXIS, " Cursor textures ", 10, 10, 10, 10);
		swPane.add(MakeEditCursors());
		swPane.add(MakeGrabCursors());
		swPane.add(MakeMoveCursors());
		return swPane;
	}

	/**
	 * Float.toString renders the numbers, so 2.5f shows as "2.5"; any null path becomes an empty
	 * field.
	 */
	void UpdatePaneFromData(UIWindow cWnd, boolean bUpdatingFromPattern) {
		m_swBorderWidth.setText(Float.toString(cWnd.m_fEditBorderWidth));
		m_swBorderSens.setText(Float.toString(cWnd.m_fEditBorderSens));
		// Null paths clear the field.
		if(cWnd.m_sCursorOutsideEditTex != null) {
			m_swEditCursor.setText(cWnd.m_sCursorOutsideEditTex);
		} else {
			m_swEditCursor.setText("");
		}
		if(cWnd.m_sCursorSizeTex != null) {
			m_swSizeCursor.setText(cWnd.m_sCursorSizeTex);
		} else {
			m_swSizeCursor.setText("");
		}
		if(cWnd.m_sCursorMoveTex != null) {
			m_swMoveCursor.setText(cWnd.m_sCursorMoveTex);
		} else {
			m_swMoveCursor.setText("");
		}
		if(cWnd.m_sEditTexName != null) {
			m_swBorderTex.setText(cWnd.m_sEditTexName);
		} else {
			m_swBorderTex.setText("");
		}
	}

	/**
	 * Each cursor path uses two checks: empty text with a stored value sets it to null, and
	 * non-empty text that differs replaces it. For example, stored "a.png" with field "" gives
	 * null, and field "b.png" stores "b.png"; both set bChanged.
	 */
	void UpdateDataFromPane(UIWindow cWnd) {
		boolean		bChanged = false;
		float		fWidth, fSens;
		
		fWidth = m_swBorderWidth.GetFValue();
		fSens = m_swBorderSens.GetFValue();

		// This is an exact float comparison, so any difference in the parsed value counts as a
		// change.
		if(fWidth != cWnd.m_fEditBorderWidth) {
			cWnd.m_fEditBorderWidth = fWidth;
			bChanged = true;
		}
		if(fSens != cWnd.m_fEditBorderSens) {
			cWnd.m_fEditBorderSens = fSens;
			bChanged = true;
		}
		if(m_swEditCursor.getText().equals("") && cWnd.m_sCursorOutsideEditTex != null) {
			cWnd.m_sCursorOutsideEditTex = null;
			bChanged = true;
		}
		if(!m_swEditCursor.getText().equals("") && !m_swEditCursor.getText().equals(cWnd.m_sCursorOutsideEditTex)) {
			cWnd.m_sCursorOutsideEditTex = m_swEditCursor.getText();
			bChanged = true;
		}
		if(m_swSizeCursor.getText().equals("") && cWnd.m_sCursorSizeTex != null) {
			cWnd.m_sCursorSizeTex = null;
			bChanged = true;
		}
		if(!m_swSizeCursor.getText().equals("") && !m_swSizeCursor.getText().equals(cWnd.m_sCursorSizeTex)) {
			cWnd.m_sCursorSizeTex = m_swSizeCursor.getText();
			bChanged = true;
		}
		if(m_swMoveCursor.getText().equals("") && cWnd.m_sCursorMoveTex != null) {
			cWnd.m_sCursorMoveTex = null;
			bChanged = true;
		}
		if(!m_swMoveCursor.getText().equals("") && !m_swMoveCursor.getText().equals(cWnd.m_sCursorMoveTex)) {
			cWnd.m_sCursorMoveTex = m_swMoveCursor.getText();
			bChanged = true;
		}
		// A new, non-empty texture name is stored and loaded through AddTexture between
		// WaitBlockGameRendering and UnblockGameRendering. This updates the name and texture
		// handle while game rendering is blocked.
		if(!m_swBorderTex.getText().equals("") && !m_swBorderTex.getText().equals(cWnd.m_sEditTexName)) {
			cWnd.WaitBlockGameRendering();
			Logger.LogLine("Dodaje teksture: " + m_swBorderTex.getText());
			cWnd.m_sEditTexName = m_swBorderTex.getText();
			cWnd.m_nEditTexture = cWnd.AddTexture(m_swBorderTex.getText(), true, true);
			GameObject.UnblockGameRendering();
		}

		// The edit state is refreshed once, after every field has been compared.
		if(bChanged) {
			cWnd.SetMembersEditState();
		}
	}

	/**
	 * Returns false at the first numeric field that fails its own CheckValid, and path fields are
	 * not validated here.
	 */
	boolean CheckValid() {
		boolean			bOK = true;
		
		bOK = m_swBorderWidth.CheckValid();
		if(!bOK) 
			return false;
		bOK = m_swBorderSens.CheckValid();
		if(!bOK)
			return false;
		
		return true;
	}
}
