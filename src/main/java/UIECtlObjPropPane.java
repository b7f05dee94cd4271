/*
 * Builds a Swing property pane for a control object and moves values between its widgets and a
 * UIControlObject. CreateComponents stacks the general flags, the focus color, alpha and texture
 * group, the UP/DOWN selectors and the focus sound field. UpdatePaneFromData fills these from a
 * control, and UpdateDataFromPane writes them back. CheckValid checks the selector and alpha
 * fields. The working focus texture, frame-corner size and text color live in fields that these
 * methods, the texture dialog listener and the color chooser listener all share. The components
 * must exist before either update method runs, because both dereference the widget fields.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class UIECtlObjPropPane extends UIEPropertyPane
{
	/**
	 * These bounds limit the UP and DOWN selector fields; the lower bound -1 is also the value the
	 * update methods use for an undefined selector.
	 */
	static final int MIN_KEY_CODE = -1;
	static final int MAX_KEY_CODE = 240;
		
	JCheckBox		m_swCommandProcess = null;
	JCheckBox		m_swNotifyProcess = null;
	JCheckBox		m_swWrap = null;
	JCheckBox		m_swCanFocus = null;
	/**
	 * The first entry is an empty string meaning no named texture; selecting any later entry
	 * switches the pane from file-name mode to ID mode.
	 */
	JComboBox		m_swFocusTextureID;
	JButton			m_swFocusTexParamBtn = null;
	/**
	 * This holds the texture file name, used only while the ID box is on its empty first entry.
	 */
	SwEdit			m_swFocusTexture = null; 
	SwEdit			m_swFocusTextureAlpha = null;
	SwEdit			m_swFocusTextAlpha = null;
	/**
	 * When this is null, UpdateDataFromPane leaves the control's highlight color as it is.
	 */
	Color			m_swFocusTextColor = null;
	UIETextureDialog	m_cFocusTextureDialog = null;
	/**
	 * This is the working focus texture handed to the texture dialog; it is refreshed from the
	 * control after loading and after writing back.
	 */
	UITexture			m_cFocusTexture = null;
	/**
	 * This is the frame-corner size edited through the texture dialog; a zero-length value is
	 * written back to the control as null.
	 */
	Vector			m_vFrameSize = null;
	SwEdit			m_swUpSel = null;
	SwEdit			m_swDownSel = null;
	SwEdit			m_swFocusMusic = null;
	
	JList			m_swPatterns = null;	
	JPanel 			m_swFocusColorPanel = null;
	
	/**
	 * The color panel and dialog are made here, before CreateComponents, because MakeColorAndAlpha
	 * adds the panel and FocusTextureSetListener opens the dialog.
	 */
	public UIECtlObjPropPane()
	{
		m_swFocusColorPanel = new JPanel();
		m_cFocusTextureDialog = new UIETextureDialog(null, "Focus Texture parameters");
		m_cFocusTextureDialog.SetParams(30, 30, 250, 225);		
		m_cFocusTextureDialog.CreateComponents();		
	}

	void CreateComponents()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
		swPane.add(Box.createVerticalStrut(10));
		swPane.add(MakeGeneralAndFocus());
		swPane.add(Box.createVerticalStrut(5));		
		swPane.add(MakeControl());
		swPane.add(Box.createVerticalStrut(5));
		swPane.add(MakeFocusMusic());
		swPane.add(Box.createVerticalStrut(10));
		
		add(swPane);
	}

	JPanel MakeGeneral()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, 
			" General ", 25, 5, 35, 5);
			
		// These boxes start selected only until UpdatePaneFromData sets them from a control.
		m_swCommandProcess = new JCheckBox("Command processing", true);
		swPane.add(m_swCommandProcess);
		
		m_swNotifyProcess = new JCheckBox("Notify processing", true);
		swPane.add(m_swNotifyProcess);
		
		m_swWrap = new JCheckBox("Wrap", true);
		swPane.add(m_swWrap);
		
		m_swCanFocus = new JCheckBox(" Possible focus ");
		swPane.add(m_swCanFocus);
		
		return swPane;
	}

	JPanel MakeColorAndAlpha()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(
			BoxLayout.X_AXIS, " Text color ", 5, 5, 5, 5);
		
		swPane.add(m_swFocusColorPanel);
		// The border is drawn here only if a color is already held; otherwise it first appears
		// after loading or choosing a color.
		if(m_swFocusTextColor != null)
			SwWndUtil.SetColorBorder(m_swFocusColorPanel, m_swFocusTextColor, 5);
			
		// The Change button sits inside the panel whose border shows the current text color.
		m_swFocusColorPanel.add(SwWndUtil.MakeButton(
			" Change ", " Zmiana koloru dla tekstu ", 
				new ChangeListener()));
				
		m_swFocusTextAlpha = new SwEdit(" TextAlpha: ", swPane);
		m_swFocusTextAlpha.SetFloatOnly();
		// Both alpha fields accept floats from 0.0 to 1.0.
		m_swFocusTextAlpha.SetRange(0.0f, 1.0f);
			
		return swPane;		
	}

	JPanel MakeFocus()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, 
				" Focus ", 10, 10, 10, 10);
		
		swPane.add(MakeColorAndAlpha());
		swPane.add(Box.createHorizontalStrut(10));
		swPane.add(MakeFocusTexture());
		
		return swPane;
	}

	JPanel MakeParamAndAlpha()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);
	
		m_swFocusTexParamBtn = SwWndUtil.MakeButton(
			" Set params ", null, new FocusTextureSetListener());	
		swPane.add(m_swFocusTexParamBtn);
		
		m_swFocusTextureAlpha = new SwEdit(" Alpha: ", swPane);
		m_swFocusTextureAlpha.SetFloatOnly();
		m_swFocusTextureAlpha.SetRange(0.0f, 1.0f);
		
		return swPane;
	}

	JPanel MakeFocusTexture()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, 
			"Texture", 5, 5, 5, 5);
		
		JPanel swPaneID = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);
		JLabel swLabel = new JLabel();
		swLabel.setText("ID: ");
		swPaneID.add(swLabel);
		
		m_swFocusTextureID = new JComboBox();	
		m_swFocusTextureID.addActionListener(new TextureIDListener());
		UITexture tTextures[] = Module.ms_TextureManager.GetTexturesForEditor();
		String tTexturesID[] = new String[tTextures.length];
		int nVisible = 0;
		// Visible names are packed at the front of tTexturesID, leaving nulls for hidden textures
		// at the end.
		for(int i=0; i<tTextures.length; i++)
			if(!tTextures[i].m_bHiddenInEditor)
				tTexturesID[nVisible++] = tTextures[i].GetName();
		// Arrays.sort with a natural ordering throws NullPointerException on null elements, so
		// only the visible names, packed at the front, are sorted; the null tail is left alone.
		// Sorting also breaks the index match between tTexturesID and tTextures, which is why the
		// loop below checks each slot rather than reusing the hidden flag.
		Arrays.sort(tTexturesID, 0, nVisible);
		// The empty first item is the "no named texture" choice. Adding it to the empty box
		// selects it and fires TextureIDListener while m_swFocusTexture is still null, which is
		// why UpdateTextureControls checks for null.
		m_swFocusTextureID.addItem("");	
		// With three textures where the middle one is hidden, tTexturesID is [a, c, null], so the
		// box gets "", a, c.
		for(int i=0; i<tTextures.length; i++)	
				if(tTexturesID[i] != null)
					m_swFocusTextureID.addItem(tTexturesID[i]);	
		swPaneID.add(m_swFocusTextureID);
		
		swPane.add(swPaneID);
		swPane.add(Box.createVerticalStrut(10));		
		
		m_swFocusTexture = new SwEdit(swPane);
		swPane.add(Box.createVerticalStrut(10));		
		swPane.add(MakeParamAndAlpha());
		
		return swPane;
	}
	
	JPanel MakeControl()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(
			BoxLayout.Y_AXIS, " Control ", 5, 5, 5, 5);
				
		m_swUpSel = new SwEdit(" Selector......UP: ", swPane);
		m_swUpSel.SetIntegerOnly();
		// Selector values must be integers from -1 to 240.
		m_swUpSel.SetRange(MIN_KEY_CODE, MAX_KEY_CODE);

		swPane.add(Box.createVerticalStrut(10));
		
		m_swDownSel = new SwEdit(" Selector..DOWN: ", swPane);
		m_swDownSel.SetIntegerOnly();
		m_swDownSel.SetRange(MIN_KEY_CODE, MAX_KEY_CODE);
		
		return swPane;
	}

	JPanel MakePatterns()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, 
			" Patterns ", 15, 25, 15, 25);
		
		m_swPatterns = UIEUtil.MakeListMembers();		
		swPane.add(m_swPatterns);
		
		swPane.add(SwWndUtil.MakeButton(" Show Properties", 
			" Wlasciwosci wzorca Menu ", new PattPropertyListener()), "Center");

		return swPane;
	}

	JPanel MakeGeneralAndFocus()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);	
		swPane.add(MakeGeneral());
		swPane.add(Box.createHorizontalStrut(10));
		swPane.add(MakeFocus());
		return swPane;	
	}

	JPanel MakeControlAndPatterns()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);
		swPane.add(MakeControl());
		swPane.add(Box.createHorizontalStrut(10));
		swPane.add(MakePatterns());
		return swPane;
	}

	JPanel MakeFocusMusic()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, 
			" Focus sound ", 5, 25, 5, 25);
		
		m_swFocusMusic = new SwEdit(swPane);
		
		return swPane;					
	}	
	
	void UpdatePaneFromData(UIWindow cWnd, boolean bUpdatingFromPattern)
	{
		UIControlObject ctl = (UIControlObject)cWnd;
		
		// A missing corner size becomes a fresh Vector, so UpdateDataFromPane can call Len() on
		// m_vFrameSize without a null check.
		if(ctl.m_vFrameCornerSize == null) 
			m_vFrameSize = new Vector();
		else
			m_vFrameSize = new Vector(ctl.m_vFrameCornerSize);

		if (ctl.m_bProcessCommand)
		{
			m_swCommandProcess.setSelected(true);
		}
		else
		{
			m_swCommandProcess.setSelected(false);
		}
		
		if (ctl.m_bProcessNotify)
		{
			m_swNotifyProcess.setSelected(true);
		}
		else
		{
			m_swNotifyProcess.setSelected(false);
		}
		
		if (ctl.m_bCanFocus)
		{
			m_swCanFocus.setSelected(true);
		}
		else
		{
			m_swCanFocus.setSelected(false);
		}
		
		if (ctl.m_bWrap)
		{
			m_swWrap.setSelected(true);
		}
		else
		{
			m_swWrap.setSelected(false);
		}
		
		if(ctl.m_vHighLigthTxtColor != null)
		{
			// The float Color constructor expects components from 0 to 1; for example, 0.5 gives
			// red 128, which UpdateDataFromPane writes back as 128/255 ≈ 0.502.
			m_swFocusTextColor = new Color(
					ctl.m_vHighLigthTxtColor.fX,  
					ctl.m_vHighLigthTxtColor.fY,  
					ctl.m_vHighLigthTxtColor.fZ );
			
			SwWndUtil.SetColorBorder(m_swFocusColorPanel, m_swFocusTextColor, 5);
		}
		else
		{
			m_swFocusTextColor = null;
		}
		
		m_cFocusTexture = UIEUtil.RefreshTempTexture(
			m_cFocusTexture, ctl.m_cFocusTexture);
		// Resetting to the empty entry first puts the pane in file-name mode for a control with no
		// texture or one whose name is not listed.
		m_swFocusTextureID.setSelectedIndex(0);
		m_swFocusTexture.setText("");
		UpdateTextureControls();
		if(m_cFocusTexture != null)
		{
			m_swFocusTexture.setText(m_cFocusTexture.m_sFileName);
		
			String sTexID = m_cFocusTexture.GetName();
			if(sTexID != null)
				for(int i=0; i<m_swFocusTextureID.getItemCount(); i++)
					if(m_swFocusTextureID.getItemAt(i).toString().equals(sTexID))
					{
						// When a listed name matches, this second UpdateTextureControls call
						// clears the file name set just above, so a named texture shows only its
						// ID.
						m_swFocusTextureID.setSelectedIndex(i);
						UpdateTextureControls();
						break;
					}									
		}

		m_swFocusTextureAlpha.setText(Float.toString(ctl.m_fFocusTextureAlpha));
		m_swFocusTextAlpha.setText(Float.toString(ctl.m_fFocusTextAlpha));
		
		// The value -1 is shown as the text "No defined", and UpdateDataFromPane maps that text,
		// or an empty field, back to -1.
		if(ctl.m_nFocusSelectorUp == -1)
			m_swUpSel.setText("No defined");
		else
			m_swUpSel.setText(Integer.toString(ctl.m_nFocusSelectorUp));
		
		if(ctl.m_nFocusSelectorDown == -1)
			m_swDownSel.setText("No defined");
		else
			m_swDownSel.setText(Integer.toString(ctl.m_nFocusSelectorDown));
			
		// A null sound is shown as an empty field.
		if(ctl.m_sFocusSound != null)
			m_swFocusMusic.setText(ctl.m_sFocusSound);
		else
			m_swFocusMusic.setText("");
	}
	
	/**
	 * This relies on UpdatePaneFromData having run at least once, so that m_vFrameSize is not
	 * null.
	 */
	void UpdateDataFromPane(UIWindow cWnd)
	{
		UIControlObject ctl = (UIControlObject)cWnd;
		
		if (m_swCommandProcess.isSelected())
		{
			ctl.m_bProcessCommand = true;
		}
		else
		{
			ctl.m_bProcessCommand = false;
		}
		
		if (m_swNotifyProcess.isSelected())
		{
			ctl.m_bProcessNotify = true;
		}
		else
		{
			ctl.m_bProcessNotify = false;
		}
		
		if (m_swCanFocus.isSelected())
		{
			ctl.m_bCanFocus = true;
		}
		else
		{
			ctl.m_bCanFocus = false;
		}
		
		if(m_swWrap.isSelected())
		{
			ctl.m_bWrap = true;
		}
		else
		{
			ctl.m_bWrap = false;
		}
		
		if(m_vFrameSize.Len() > 0.0f)
			ctl.m_vFrameCornerSize = new Vector(m_vFrameSize);
		else
			ctl.m_vFrameCornerSize = null;			

		UITexture cTex = null;
		// getSelectedItem is not null here because the box always holds at least the empty entry.
		String sTexID = m_swFocusTextureID.getSelectedItem().toString();
		// A named texture is fetched from the texture manager by its name; otherwise the texture
		// comes from the file-name field.
		if(sTexID.length() > 0)
		{
			m_cFocusTexture = Module.ms_TextureManager.GetTexture(sTexID);
			cTex = UIEUtil.ChangeTexture(ctl, ctl.m_cFocusTexture, m_cFocusTexture);								
		}
		else
		{
			cTex = UIEUtil.ChangeTexture(ctl, 
				ctl.m_cFocusTexture, m_cFocusTexture, m_swFocusTexture);	
		}				
		ctl.m_cFocusTexture = cTex;			
		// Refreshing the working copy from the control means a later Set params opens the dialog
		// on the texture now in use.
		m_cFocusTexture = UIEUtil.RefreshTempTexture(
			m_cFocusTexture, ctl.m_cFocusTexture);
					
		ctl.SetFocusTextureAlpha(m_swFocusTextureAlpha.GetFValue());
		ctl.SetFocusTextAlpha(m_swFocusTextAlpha.GetFValue());
		
		if(m_swFocusTextColor != null)
		{
			if(ctl.m_vHighLigthTxtColor == null)
				ctl.m_vHighLigthTxtColor = new Vector();
			// Each 0–255 channel is scaled back to 0–1 to match how UpdatePaneFromData built the
			// Color.
			ctl.m_vHighLigthTxtColor.fX = m_swFocusTextColor.getRed()/255.0f; 
			ctl.m_vHighLigthTxtColor.fY = m_swFocusTextColor.getGreen()/255.0f;; 
			ctl.m_vHighLigthTxtColor.fZ = m_swFocusTextColor.getBlue()/255.0f; 
		}
		
		
		Logger.LogLine(ctl+" UpdateFromPane ");
		if(m_swUpSel.getText().equals("No defined") || m_swUpSel.getText().equals(""))
		{
			Logger.LogLine(ctl+" Sel Up -1");
			ctl.m_nFocusSelectorUp = -1;
		}
		else
		{
			ctl.m_nFocusSelectorUp = m_swUpSel.GetIValue();
			Logger.LogLine(ctl+" Sel Up "+ctl.m_nFocusSelectorUp);
		}
		
		if(m_swDownSel.getText().equals("No defined") ||  m_swDownSel.getText().equals(""))
		{
			ctl.m_nFocusSelectorDown = -1;	
			Logger.LogLine(ctl+" Sel Down "+ctl.m_nFocusSelectorDown);
		}
		else
		{
			ctl.m_nFocusSelectorDown = m_swDownSel.GetIValue();
			Logger.LogLine(ctl+" Sel Down "+ctl.m_nFocusSelectorDown+"  text "+m_swDownSel.getText()
					+" int: "+m_swDownSel.m_nValue	+" parse "+Integer.parseInt(m_swDownSel.getText())
					+" m_bIntegerOnly "+m_swDownSel.m_bIntegerOnly			
					+" m_bFloatOnly "+m_swDownSel.m_bFloatOnly				
					);
		}
		
		// An empty field leaves ctl.m_sFocusSound unchanged instead of setting it to null.
		if(!m_swFocusMusic.getText().equals(""))
		{
			ctl.m_sFocusSound = m_swFocusMusic.getText();
		}
		
	}	

	/**
	 * Fields are checked in order (UP, DOWN, texture alpha, text alpha), and checking stops at the
	 * first invalid one.
	 */
	boolean CheckValid()
	{
		Logger.LogLine(" Control Check valid ");
		
		boolean bOK = true;
		bOK = m_swUpSel.CheckValid();
		if(!bOK) return false;
		
		bOK = m_swDownSel.CheckValid();
		if(!bOK) return false;
		bOK = m_swFocusTextureAlpha.CheckValid();
		if(!bOK) return false;
		bOK = m_swFocusTextAlpha.CheckValid();
		if(!bOK) return false;
		Logger.LogLine(" Control Check valid OK ");
		return true;
	}

	void UpdateTextureControls()
	{
		if( m_swFocusTextureID == null 
			|| m_swFocusTexture == null) 
		{
			return;
		}
		
		// Any index above 0 is a named texture, so the file field is cleared, and both it and Set
		// params are disabled.
		if(m_swFocusTextureID.getSelectedIndex() > 0)
		{
			m_swFocusTexture.setText("");
			m_swFocusTexture.setEnabled(false);
			m_swFocusTexParamBtn.setEnabled(false);
		}
		else
		{
			m_swFocusTexture.setEnabled(true);
			m_swFocusTexParamBtn.setEnabled(true);
		}			
	}	

	class ChangeListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
			// Cancelling the chooser returns null, which clears the held color, so
			// UpdateDataFromPane then leaves the control's color untouched.
			Color swColor = JColorChooser.showDialog(null, 
					"Text color", m_swFocusTextColor);
			m_swFocusTextColor = swColor;	
			if(m_swFocusTextColor != null)
				SwWndUtil.SetColorBorder(
					m_swFocusColorPanel, m_swFocusTextColor, 5);
		}
	}
	
	class PattPropertyListener implements ActionListener
	{
		public void actionPerformed(ActionEvent evt)
		{
		}
	}
	
	class FocusTextureSetListener implements ActionListener 
    {
		public void actionPerformed(ActionEvent e)
        {
        	m_cFocusTextureDialog.SetData(m_cFocusTexture, m_vFrameSize);        
        	m_cFocusTextureDialog.show();    
        	// The dialog's texture and frame size are taken back only when no working texture was
        	// held before it opened.
        	if(m_cFocusTexture == null) // przypisztanie tekstury
        	{
        		m_cFocusTexture = m_cFocusTextureDialog.m_cTexture;
        		m_vFrameSize = m_cFocusTextureDialog.m_vFrameSize;	
        	}
        }
    }	
    
    class TextureIDListener implements ActionListener 
    {
		public void actionPerformed(ActionEvent e)
        {
        	// The enable state is re-evaluated on every selection change of the ID box.
        	UpdateTextureControls();
        }
    }	
}
