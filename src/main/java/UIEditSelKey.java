/*
 * Binds an input action to a keyboard key, joystick button, POV direction or axis direction by
 * capturing the next input the user gives. Enter on a focused, unchecked control calls
 * SetCheck(true), which clears the text and captures mouse and keyboard. While the control is
 * active, checked and m_bCanWork is true, each input handler builds a new InputSetting and asks
 * m_cParent to swap the old binding for it. It then shows the new name and finishes through
 * OnKeyEnter, which sends the command and unchecks. Axis handling compares each value against
 * per-axis entries in m_aFirstAxisValues, which every SetCheck call empties.
 */
import java.util.ArrayList;

public class UIEditSelKey extends UIEdit
{
	/**
	 * When true, axis events are ignored while capturing, so only keys, buttons and POV directions
	 * can be bound.
	 */
	boolean			m_bDigitalOnly = false;
	InputSetting	m_cInput;
	/**
	 * Stays -1 until SetInput stores an action index.
	 */
	int				m_nInputAction;
	/**
	 * Must be set before any capture completes, because every replace path dereferences it.
	 */
	MenuOptionsControls	m_cParent;
	/**
	 * Gates SetCheck and every capture handler; when false the control cannot start or finish a
	 * capture.
	 */
	boolean			m_bCanWork;

	public UIEditSelKey()
	{
		m_cInput = null;
		m_nInputAction = -1;
		m_cParent = null;
		m_bCanWork = true;
	}

	public void OnInit()
	{
		super.OnInit();
		// A mouse click outside the control cancels the capture rather than accepting it.
		m_bMouseBtnOutAsEnter = false;
		m_bMouseBtnOutAsEscape = true;
		// Registers this control for joystick axis and button requests, then walks every ancestor
		// up to the root and registers an axis request on each.
		UIWindow cParent = m_wndParent;
		{
			RegisterJoyAxisRequest();
			RegisterJoyButtonRequest();		
		}
		while(cParent != null)
		{
			cParent.RegisterJoyAxisRequest();

			cParent = cParent.m_wndParent;
		}
	}

	void OnKeyPressed(int nKey, char nAsci)
	{
		// Enter on a focused, unchecked edit starts waiting for a key
		if(!m_bChecked && m_bFocus && (nKey==EKey._RETURN || nKey==EKey._NUMPADENTER))
		{GameObject.CrashLogTest(m_sId+" setting check");
			SetCheck(true);
			return;
		}
		// Keys reach this point only while a capture is running; Enter pressed during a capture
		// falls to the default branch and is bound like any other key.
		if(m_bActive && m_bChecked && m_bCanWork)
		{
			if(m_bShowInputs)
			{
				GameObject.CrashLogInfo("INPUTS: KeyPressed for action "+m_nInputAction+":"+nKey+", "+nAsci+"\n");
			}
			char ch = ' ';
			String sChar = "";
			InputSettingDigital	cNewInput = null;
    		switch(nKey)
    		{
    			// Escape restores the current binding's name, or empty text when there is none,
    			// and leaves the binding unchanged.
    			case EKey._ESCAPE:
    		        if(m_bChecked)
    		        {
    		           if(m_cInput!=null) m_sEditText = m_cInput.GetName();
    		           else m_sEditText = "";
    				   OnKeyEscape();
		            }
    				break;
				default:
    				{
		        		cNewInput = new InputSettingDigital(InputAction._INPUT_DEVICE_KEYBOARD, nKey);
		        		m_sEditText = cNewInput.GetName();
						m_cParent.ReplaceInput(m_cInput, cNewInput);
						m_cInput = cNewInput;
		        		BreakInputProcessing();
		        		UpdateText();
					}
					OnKeyEnter();
    	   				break;
    		}	
    	}
	}
	
	/**
	 * For a keyboard binding, a one-character string is drawn as is. A longer non-empty string is
	 * replaced by the localized name of the key's button ID, which relies on keyboard bindings
	 * being InputSettingDigital. Null or empty text and non-keyboard bindings use the base
	 * drawing.
	 */
	public void DisplayText(String sStr)
	{
		//check if it is keyboard key
		if(m_cInput!=null && m_cInput.IsKeyboard())
		{
			if(sStr!=null && sStr.length()!=0)
			{
				System.out.println("DISPLAY KEY NAME LOCALIZED = "+ ((InputSettingDigital)m_cInput).m_iButtonID );	
				System.out.println("S = "+ sStr );
				if(sStr.length()<2)
				{
					super.DisplayText(sStr);
				}
				else DisplayKeyNameLocalized(((InputSettingDigital)m_cInput).m_iButtonID);
			}
			else super.DisplayText(sStr);
		} 	
		//display as standard text
		else super.DisplayText(sStr);
	}
	
    /**
     * Loads an existing binding without notifying m_cParent. m_bActive is forced true so
     * UpdateText refreshes, then restored. A null name shows as "ERROR", and the checked flag is
     * dropped without the capture release that SetCheck(false) performs.
     */
    void	SetInput(int nAction, InputSetting cInput)
    {
		boolean	bActive = m_bActive;
    	m_bActive = true;
    	m_nInputAction = nAction;
    	m_cInput = cInput;
    	m_sEditText = cInput.GetName();
    	if(m_sEditText==null) m_sEditText = "ERROR";

    	if(m_bChecked) m_bChecked = false;
	    UpdateText();
	    m_bActive = bActive;
    }
    
    /**
     * An InputSettingDigital(-1, -1) replaces the binding both in the parent and here, keeping the
     * same action.
     */
    void	ClearInput()
    {
    	InputSetting cNewInput = new InputSettingDigital(-1, -1);
    	m_cParent.ReplaceInput(m_cInput, cNewInput);
    	SetInput(m_nInputAction, cNewInput);
    }
    
    InputSetting	GetInput()
    {
    	return(m_cInput);
    }

    public void OnInputJoyButton(int nJoy, int iButtonID, boolean bPressed)
    {
	    //we need pressed
    	if(m_bActive && m_bChecked && m_bCanWork && bPressed)
    	{    
			if(m_bShowInputs)
			{
				GameObject.CrashLogInfo("INPUTS: Joy button pressed for action "+m_nInputAction+":"+nJoy+", "+iButtonID+", "+bPressed+"\n");
			}
	    	InputSettingDigital cNewInput = new InputSettingDigital(nJoy, iButtonID);
	    	m_sEditText = cNewInput.GetName();
	    	// With no name, the raw button number is shown; button 7 gives "7".
	    	if(m_sEditText==null) m_sEditText = String.valueOf(iButtonID);
	    	m_cParent.ReplaceInput(m_cInput, cNewInput);
	    	m_cInput = cNewInput;
			UpdateText();
			// Unlike the key and POV paths, completion is deferred to the end of the frame.
			CallOnFrameEnd("OnKeyEnter");
	    }      					
    }
    /**
     * One entry per joystick and axis pair, recording the values seen since the last SetCheck.
     */
    ArrayList m_aFirstAxisValues = new ArrayList();
    
    public void OnInputJoyPOV(int nJoy, int nPOV, int nValue)
    {
    	if(m_bActive && m_bChecked && m_bCanWork)
    	{    
			if(m_bShowInputs)
			{
				GameObject.CrashLogInfo("INPUTS: Joy pov pressed for action "+m_nInputAction+":"+nJoy+", "+nPOV+", "+nValue+"\n");
			}
			InputSettingDigitalPOV	cNewInput = new InputSettingDigitalPOV(nJoy, nPOV, nValue);
			m_sEditText = cNewInput.GetName();
			// The fallback concatenates both numbers; POV 0 with value 9000 shows "09000".
			if(m_sEditText==null) m_sEditText = String.valueOf(nPOV)+String.valueOf(nValue);
		    
			m_cParent.ReplaceInput(m_cInput, cNewInput);
	    	m_cInput = cNewInput;
						
			UpdateText();
			OnKeyEnter();
		}																				    					
    }
    
    /**
     * Every value is recorded first, and only a deflection beyond 0.5 can bind an axis. An axis
     * whose first recorded value exceeded 0.5 must cross to the far side. For example, start 1.0
     * then -0.8 binds ZERO to PLUS, while -0.3 returns. A normal axis binds PLUS or MINUS by the
     * sign: 0.7 gives PLUS, ZERO.
     */
    public void OnInputJoyAxis(int nJoy, int iAxisID, float fValue)
    {
		if(m_bActive && m_bChecked && m_bCanWork && m_bDigitalOnly)
			return;
		if(m_bActive && m_bChecked && m_bCanWork)
    	{    
			if(m_bShowInputs)
			{
				GameObject.CrashLogInfo("INPUT: Joy axis value for action "+m_nInputAction+":"+nJoy+", "+iAxisID+", "+fValue+"\n");
			}
			AddAxisValue(nJoy, iAxisID, fValue);
			//we need pressed
	    	if(Math.abs(fValue)>0.5f)
	    	{
	    		InputSettingAnalog	cNewInput = null;
	    		JoyAxisInputInfo	info = GetSpecialAxis(nJoy, iAxisID);
	    		if(info!=null)
	    		{
		    		if(info.GetStartValue() > 0)
		    		{
						if(fValue>=-0.5f)
							return;
			    		cNewInput = new InputSettingAnalog(nJoy, iAxisID, EAnalog._ZERO, EAnalog._PLUS, m_nInputAction);
			    	}
		    		else
		    		{
						if(fValue<=0.5f)
							return;
			    		cNewInput = new InputSettingAnalog(nJoy, iAxisID, EAnalog._ZERO, EAnalog._MINUS, m_nInputAction);
			    	}
	    		}
	    		else
	    		{
					cNewInput = new InputSettingAnalog(nJoy, iAxisID, (fValue > 0 ? EAnalog._PLUS:EAnalog._MINUS), EAnalog._ZERO, m_nInputAction);
				}
				ReplaceInput(cNewInput);
			}
	    	else
	    	{
	    		// Below the threshold, only a special axis reporting exactly 0 that is marked
	    		// digital binds, using PLUS when its start was positive and MINUS otherwise.
	    		JoyAxisInputInfo	axisInfo = GetSpecialAxis(nJoy, iAxisID);
	    		if(axisInfo != null && axisInfo.IsAxisDigital() && fValue==0.0f)
		    	{
					InputSettingAnalog	cNewInput = null;
		    		cNewInput = new InputSettingAnalog(nJoy, iAxisID, ((axisInfo.GetStartValue() > 0) ? EAnalog._PLUS:EAnalog._MINUS), EAnalog._ZERO, m_nInputAction);
					ReplaceInput(cNewInput);
				} 		
			}
		}																				    					
    }
    
    /**
     * The parent swap must see the old m_cInput, so it runs before the field is overwritten.
     */
    void ReplaceInput(InputSetting	cNewInput)
    {
		m_cParent.ReplaceInput(m_cInput, cNewInput);
		m_cInput = cNewInput;
		m_sEditText = cNewInput.GetName();
		UpdateText();
		OnKeyEnter();
		BreakInputProcessing();		
    }
    
	/**
	 * Searches linearly by joystick and axis. A match gets f appended through its own
	 * AddAxisValue; otherwise a new entry built from f is added and returned.
	 */
	JoyAxisInputInfo AddAxisValue(int nJoy, int iButtonID, float f)
	{
		for(int i=0; i<m_aFirstAxisValues.size(); i++)
		{
			JoyAxisInputInfo	info = (JoyAxisInputInfo)m_aFirstAxisValues.get(i);
			if(info.m_nJoy==nJoy && info.m_nAxis==iButtonID)
			{
				info.AddAxisValue(f);
			
				return(info);
			}
		}
		
		JoyAxisInputInfo info = new JoyAxisInputInfo(nJoy, iButtonID, f);
		m_aFirstAxisValues.add(info);
		return(info);
	}
	
	/**
	 * Returns an entry only when its start value's magnitude exceeds 0.5, meaning the axis was
	 * already deflected when first seen; otherwise null.
	 */
	JoyAxisInputInfo GetSpecialAxis(int nJoy, int iButtonID)
	{
		for(int i=0; i<m_aFirstAxisValues.size(); i++)
		{
			JoyAxisInputInfo	info = (JoyAxisInputInfo)m_aFirstAxisValues.get(i);
			if(info.m_nJoy==nJoy && info.m_nAxis==iButtonID)
			{
				if(Math.abs(info.GetStartValue())>0.5f)
					return(info);
			}
		}
		return(null);
	}

	/**
	 * Does nothing when inactive or when m_bCanWork is false. Turning on saves the old text,
	 * clears it, captures mouse and keyboard and becomes the active edit; turning off releases all
	 * of these. Every call, even one that changes nothing, refreshes text and texture, plays the
	 * check sound and discards the axis records.
	 */
	void	SetCheck(boolean bCheck)
    {
		if(!m_bActive || !m_bCanWork) return;
        if(!m_bChecked && bCheck )
        {
        	m_bChecked = true;
        	m_sOldText = new String(m_sEditText);
        	m_sEditText = "";
        	CaptureMouse();
        	CaptureKeyboard();
	       	UserInterface.SetActiveEdit(this);            	
        }
        if(m_bChecked && !bCheck)
        {
        	m_bChecked = false;
        	ClearKeys();
        	ClearCaptureMouse();
        	ClearCaptureKeyboard();        		
			UserInterface.ClearActiveEdit();            	
        }
        UpdateText();
		OnTextureChange();
		m_bPlayCheckSound = true;
		OnCheckSound();
        m_aFirstAxisValues.clear();
    }
    
    /**
     * Seeds entries for axes 0 to 11 of every joystick from their last reported values.
     */
    public void UpdateFirstJoyAxisValues()
    {
	    for(int i=0; i<GameObject.GetJoysticksCount(); i++)
			for(int iButtonID=0; iButtonID<12; iButtonID++)
					AddAxisValue(i, iButtonID, GameObject.GetJoystickLastAxisValue(i, iButtonID));    	
    }
    
	/**
	 * Static, so ShowInputs and HideInputs switch input logging for every instance at once.
	 */
	static boolean			m_bShowInputs = true;
	void					ShowInputs()	{ m_bShowInputs = true; }
	void					HideInputs()	{ m_bShowInputs = false; }

	void	SetFocus(boolean bFocus)
	{
		super.SetFocus(bFocus);
    	if(!bFocus)
    	{
    		 // Assumes the parent window is a UIMenuButton; losing focus unchecks it.
    		 UIMenuButton cParent = (UIMenuButton)m_wndParent;
    		 cParent.m_bChecked = false;
    	}
	}
    /**
     * After the command, focus is dropped and restored around SetCheck(false). This clears the
     * parent button's check and ends the capture while keeping the control focused.
     */
    void	OnKeyEnter()
    {
		// Call command!
		if(!m_bActive) return;
		Command(this, 3);
		//Keep focus and changed state
		SetFocus(false);
		SetCheck(false);
		SetFocus(true);        	
    }        
}
