/*
 * Edits one UIWindow in an editor through a Swing panel of checkboxes, positioning radios and
 * combos, texture controls, and paired logic and real position and size fields. CreateComponents
 * builds the controls and must run before the update methods, which dereference them. SetData
 * stores the window in m_cWnd, which the logic/real conversions and the positioning listener read.
 * UpdatePaneFromData copies window fields into the controls and derives the real values;
 * UpdateDataFromPane writes the controls back, applying the texture and frame sizes staged in
 * m_cNormalTexture and m_vFrameSize. Field listeners run CheckValid and then convert logic to real
 * or real to logic.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UIEWindowPropPane extends UIEPropertyPane
{
	/**
	 * Bounds for every logic position and size field. A logic value is multiplied by the parent
	 * size or by UIWindow.m_fDimX/m_fDimY to give the real value, so 0.5 maps to half of that
	 * span.
	 */
	static final float MIN_LOGIC_VALUE = -500.0f;
	static final float MAX_LOGIC_VALUE = 500.0f;
	
	JCheckBox m_swVisible;
	
	JCheckBox m_swMouse;
	JCheckBox m_swKeyboard;
	JCheckBox m_swJoy;
	
	SwEdit m_swMouseTexture;
	SwEdit m_swTexture;
	/**
	 * Holds texture names. Index 0 is the blank entry that RefreshTextureIDs adds first, and
	 * UpdateTextureControls treats any index above 0 as a chosen named texture.
	 */
	JComboBox m_swTextureID;
	SwEdit m_swTextureAlpha;
	
	UIETextureDialog m_cTextureDialog = null;   // Dialog do wyboru Part. textury dla okna.

	JButton m_swTextureParams = null;           // Button do dialoga parametrow tex. okna.
	
	UITexture m_cNormalTexture = null;       // Tymczasowa tekstura aktywna dla okna.
	Vector m_vFrameSize = null;                 // Rozmiary ramek dla okna.

	JButton m_swEntireWinTexSet = null;
	
	JButton m_swSizeFromTex = null;
	
	/**
	 * Holds the parent, prev. elem and other elem radios, so at most one of them is selected at a
	 * time.
	 */
	ButtonGroup m_swRelativePositioningType = null;
	
	JRadioButton m_swParent = null;
	JRadioButton m_swPrevElem = null;
	JRadioButton m_swOtherElem = null;
	
	/**
	 * Filled in UpdatePaneFromData with the ids of windows returned by the root window's
	 * GetAllChildren. It is enabled only while other elem is the chosen radio.
	 */
	JComboBox m_swElemAsParentForPositioning = null;
	
	/**
	 * Items are AlignComboboxItem. X uses flags -1,0,4,1,5,6 and Y uses -1,2,4,3,7,8, where -1 is
	 * the blank entry and 4 is CENTER on both axes.
	 */
	JComboBox m_swRelativeAlignX = null;
	JComboBox m_swRelativeAlignY = null;
	
	SwEdit m_swLogicPosX;
	SwEdit m_swLogicPosY;
	
	/**
	 * Real position fields are bounded by plus and minus the GameObject screen width or height.
	 * Real size fields run from 0 up to the screen size.
	 */
	SwEdit m_swRealPosX;
	SwEdit m_swRealPosY;
	
	SwEdit m_swLogicSizeX;
	SwEdit m_swLogicSizeY;
		
	SwEdit m_swRealSizeX;
	SwEdit m_swRealSizeY;
	
	JCheckBox m_swPositioning;
	JCheckBox m_swSizingX;
	JCheckBox m_swSizingY;
	
	/**
	 * Window last passed to SetData, or null before that. UpdateParamsRealFromLogic,
	 * UpdateParamsLogicFromReal and PositioningActionListener dereference it, so SetData must come
	 * before those run.
	 */
	UIWindow m_cWnd = null;

	/** Konstruktor, inicjalizuje wlasciwosci.
	*/
	public UIEWindowPropPane()
	{
		// One texture dialog is created here and reused by every Set params click through
		// PartitionWinTexSet.
		m_cTextureDialog = new UIETextureDialog( null, "Normal Texture parameters" );
		m_cTextureDialog.SetParams( 30, 30, 250, 225 );
		m_cTextureDialog.CreateComponents();
	}

	/** Ustawia dane okna cWnd jako bazowe.
	*/
	void SetData( UIWindow cWnd )
	{
		// Refreshes the texture name list before storing the window. It returns at once if
		// CreateComponents has not built the combo yet.
		RefreshTextureIDs();
		m_cWnd = cWnd;
	}

	/** Tworzy komponety dla wlasciwosci okna.
	*/
	void CreateComponents()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 1 );

		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS));

		swPane.add( Box.createVerticalStrut( 5 ));

		// Sections are stacked top to bottom (general and textures, positioning, position and
		// size, refresh buttons), separated by 5-pixel struts.
		swPane.add( MakeGeneralAndTextures(), BorderLayout.NORTH );
		swPane.add( Box.createVerticalStrut( 5 ));

		swPane.add( MakePositioningPane());
		swPane.add( Box.createVerticalStrut( 5 ));

		swPane.add( MakePositionPane());
		swPane.add( Box.createVerticalStrut( 5 ));

		swPane.add( MakeRefreshPane());
		swPane.add( Box.createVerticalStrut( 5 ));

		add( swPane );
	}

	/** Tworzy i zwraca panel General.
	*/
	JPanel MakeGeneralPane()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 0 );
		SwWndUtil.MakeTitleWithMargin( swPane, "General", 5,10,5,10 );

		JPanel swSubPaneLeft = new JPanel();
		swSubPaneLeft.setLayout( new BoxLayout( swSubPaneLeft, BoxLayout.Y_AXIS ));
		
		// Visible and the three processing boxes start checked. UpdatePaneFromData overwrites them
		// from the window.
		m_swVisible = new JCheckBox( "Visible", true );
		swSubPaneLeft.add( m_swVisible );
		
		m_swPositioning = new JCheckBox( "Relative positioning" );
		// Toggling this box enables or disables the align combos and radios straight away, before
		// anything is written to the window.
		m_swPositioning.addActionListener( new PositioningActionListener());
		swSubPaneLeft.add( m_swPositioning );
		
		m_swSizingX = new JCheckBox( "Relative sizing X" );
		swSubPaneLeft.add( m_swSizingX );

		m_swSizingY = new JCheckBox( "Relative sizing Y" );
		swSubPaneLeft.add( m_swSizingY );
		
		JPanel swSubPaneRight = new JPanel();
		swSubPaneRight.setLayout( new BoxLayout( swSubPaneRight, BoxLayout.Y_AXIS ));
		
		m_swMouse = new JCheckBox( "Mouse processing", true );
		swSubPaneRight.add( m_swMouse );

		m_swKeyboard = new JCheckBox( "Keyboard processing", true );
		swSubPaneRight.add( m_swKeyboard );

		m_swJoy = new JCheckBox( "Joystick processing", true );
		swSubPaneRight.add( m_swJoy );
		
		swPane.add( swSubPaneLeft, BorderLayout.WEST );
		swPane.add( Box.createHorizontalStrut( 10 ));
		swPane.add( swSubPaneRight, BorderLayout.EAST );
		
		return swPane;
	}

	/** Tworzy i zwraca panel Positioning.
	*/
	JPanel MakePositioningPane()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 1 );
		SwWndUtil.MakeTitleWithMargin( swPane, "Positioning", 5,10,5,10 );
		
		JPanel swPaneParent = SwWndUtil.MakeBoxPanel( 0 );
		
		m_swRelativePositioningType = new ButtonGroup();
		
		// Each radio gets its own RelativePosTypeListener. That listener only switches the element
		// combo on or off to follow the other elem radio.
		m_swParent = SwWndUtil.MakeRadioButton( " parent ", null, null );
		m_swParent.addActionListener( new RelativePosTypeListener());
		m_swPrevElem = SwWndUtil.MakeRadioButton( " prev. elem ", null, null );
		m_swPrevElem.addActionListener( new RelativePosTypeListener());
		m_swOtherElem = SwWndUtil.MakeRadioButton( " other elem ", null, null );
		m_swOtherElem.addActionListener( new RelativePosTypeListener());
		
		m_swRelativePositioningType.add( m_swParent );
		m_swRelativePositioningType.add( m_swPrevElem );
		m_swRelativePositioningType.add( m_swOtherElem );
		
		m_swElemAsParentForPositioning = new JComboBox();
		
		swPaneParent.add( m_swParent );
		swPaneParent.add( m_swPrevElem );
		swPaneParent.add( m_swOtherElem );
		swPaneParent.add( m_swElemAsParentForPositioning );
		
		JPanel swPaneAlign = SwWndUtil.MakeBoxPanel( 0 );
		
		m_swRelativeAlignX = new JComboBox();
		// The blank -1 entry stays selected when the window's align flag matches no other item in
		// the list.
		m_swRelativeAlignX.addItem( new AlignComboboxItem( -1 , ""                  ));
		m_swRelativeAlignX.addItem( new AlignComboboxItem(  0 , "LEFT"             ));
		m_swRelativeAlignX.addItem( new AlignComboboxItem(  4 , "CENTER"           ));
		m_swRelativeAlignX.addItem( new AlignComboboxItem(  1 , "RIGHT"            ));
		m_swRelativeAlignX.addItem( new AlignComboboxItem(  5 , "LEFT (OUTSIDE)"   ));
		m_swRelativeAlignX.addItem( new AlignComboboxItem(  6 , "RIGHT (OUTSIDE)"  ));
		
		m_swRelativeAlignY = new JComboBox();
		m_swRelativeAlignY.addItem( new AlignComboboxItem( -1 , ""                  ));
		m_swRelativeAlignY.addItem( new AlignComboboxItem(  2 , "TOP"              ));
		m_swRelativeAlignY.addItem( new AlignComboboxItem(  4 , "CENTER"           ));
		m_swRelativeAlignY.addItem( new AlignComboboxItem(  3 , "BOTTOM"           ));
		m_swRelativeAlignY.addItem( new AlignComboboxItem(  7 , "TOP (OUTSIDE)"    ));
		m_swRelativeAlignY.addItem( new AlignComboboxItem(  8 , "BOTTOM (OUTSIDE)" ));
		
		JLabel swLabel = new JLabel();
		swLabel.setText( "Align X: " );
		
		swPaneAlign.add( swLabel );
		swPaneAlign.add( m_swRelativeAlignX );
				
		swPane.add( Box.createVerticalStrut( 10 ));
		
		swLabel = new JLabel();
		swLabel.setText( "Align Y: " );
		
		swPaneAlign.add( swLabel );
		swPaneAlign.add( m_swRelativeAlignY );
		
		swPane.add( swPaneParent );
		swPane.add( Box.createVerticalStrut( 10 ));
		swPane.add( swPaneAlign );
		
		return swPane;
	}

	/** Tworzy i zwraca panel z Position.
	*/
	JPanel MakePositionPane()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 1 );
		JPanel swPosEndSizePane = SwWndUtil.MakeBoxPanel( 0 );
		
		JLabel m_swLabelX = null;
		JLabel m_swLabelY = null;
		
		// Position
			JPanel swPosPanel = SwWndUtil.MakeBoxPanel( 1 );
			SwWndUtil.MakeTitleWithMargin( swPosPanel, "Position", 10, 10, 10, 10 );
		
			// Logic
				JPanel swLogicPosPanel = SwWndUtil.MakeBoxPanel( 0 );
				SwWndUtil.MakeTitleWithMargin( swLogicPosPanel, "Logic", 15, 5, 15, 5 );
				// Logic position fields use the label-only constructor plus PutToPanel, while the
				// other fields take the panel directly. Both forms end up inside a titled row.
				m_swLogicPosX = new SwEdit( null, " X: " );
				m_swLogicPosX.PutToPanel( swLogicPosPanel );
				m_swLogicPosX.SetFloatOnly();
				m_swLogicPosX.SetRange( MIN_LOGIC_VALUE, MAX_LOGIC_VALUE );
				m_swLogicPosY = new SwEdit( null, " Y: " );
				m_swLogicPosY.SetFloatOnly();
				m_swLogicPosY.SetRange( MIN_LOGIC_VALUE, MAX_LOGIC_VALUE );
				m_swLogicPosY.PutToPanel( swLogicPosPanel );
		
			// Real
				JPanel swRealPosPanel = SwWndUtil.MakeBoxPanel( 0 );
				SwWndUtil.MakeTitleWithMargin( swRealPosPanel, "Real", 10, 5, 10, 5 );
				m_swRealPosX = new SwEdit( " X: ", swRealPosPanel );
				m_swRealPosX.SetFloatOnly();
				m_swRealPosX.SetRange( -GameObject.GetScreenWidth(),  GameObject.GetScreenWidth() );
				
				m_swRealPosY = new SwEdit( " Y: ", swRealPosPanel );
				m_swRealPosY.SetFloatOnly();
				m_swRealPosY.SetRange( -GameObject.GetScreenHeight(), GameObject.GetScreenHeight() );

		swPosPanel.add( swLogicPosPanel, BorderLayout.WEST );
		swPosPanel.add( swRealPosPanel, BorderLayout.EAST );
				
		// Size
			JPanel swSizePanel = SwWndUtil.MakeBoxPanel( 1 );
			SwWndUtil.MakeTitleWithMargin( swSizePanel, "Size", 10, 10, 10, 10 );
		
			// Logic
				JPanel swLogicSizePanel = SwWndUtil.MakeBoxPanel( 0 );
				SwWndUtil.MakeTitleWithMargin( swLogicSizePanel, "Logic", 15, 5, 15, 5 );
				m_swLogicSizeX = new SwEdit( " X: ", swLogicSizePanel );
				m_swLogicSizeX.SetFloatOnly();
				m_swLogicSizeX.SetRange( MIN_LOGIC_VALUE, MAX_LOGIC_VALUE );
			
				m_swLogicSizeY = new SwEdit(" Y: ", swLogicSizePanel );
				m_swLogicSizeY.SetFloatOnly();
				m_swLogicSizeY.SetRange( MIN_LOGIC_VALUE, MAX_LOGIC_VALUE );
							
			// Real
				JPanel swRealSizePanel = SwWndUtil.MakeBoxPanel( 0 );
				SwWndUtil.MakeTitleWithMargin( swRealSizePanel, "Real", 10, 5, 10, 5 );
				m_swRealSizeX = new SwEdit( " X: ", swRealSizePanel );
				m_swRealSizeX.SetFloatOnly();
				m_swRealSizeX.SetRange( 0.0f, GameObject.GetScreenWidth() );

				m_swRealSizeY = new SwEdit( " Y: ", swRealSizePanel );
				m_swRealSizeY.SetFloatOnly();
				m_swRealSizeY.SetRange( 0.0f, GameObject.GetScreenHeight() );

		// Editing a real field recomputes the logic fields, and editing a logic field recomputes
		// the real fields. Each conversion runs only if CheckValid passes for all nine numeric
		// fields.
		m_swRealPosX.addActionListener(  new ValidRealPosXListener() );
		m_swRealPosY.addActionListener(  new ValidRealPosYListener() );
		m_swRealSizeX.addActionListener( new ValidRealSizeXListener());
		m_swRealSizeY.addActionListener( new ValidRealSizeYListener());
		m_swLogicPosX.addActionListener( new ValidLogicPosXListener());
		m_swLogicPosY.addActionListener( new ValidLogicPosYListener());
		m_swLogicSizeX.addActionListener( new ValidLogicSizeXListener());
		m_swLogicSizeY.addActionListener( new ValidLogicSizeYListener());
		
		swSizePanel.add( swLogicSizePanel, BorderLayout.WEST );
		swSizePanel.add( swRealSizePanel, BorderLayout.EAST );

		swPosEndSizePane.add( swPosPanel );
		swPane.add( Box.createHorizontalStrut( 10 ));
		swPosEndSizePane.add( swSizePanel );

		swPane.add( swPosEndSizePane );
		
		return swPane;
	}

	/** Tworzy i zwraca panel z Textures.
	*/
	JPanel MakeTexturesPane()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 1 );
		SwWndUtil.MakeTitleWithMargin( swPane, "Textures", 10,10,10,10 );
				
		swPane.add( MakeWindowTexture());
		
		swPane.add( Box.createVerticalStrut( 10 ));
		
		// Cursor texture name field. UpdatePaneFromData enables it only for UserInterface windows,
		// and UpdateDataFromPane reads it only for them.
		m_swMouseTexture = new SwEdit( " Cursor: ", swPane );
				
		return swPane;
	}

	/** Tworzy i zwraca panel z przyciskiem reczyny ustawienia parametrow dla tekstury i alfa.
	*/
	JPanel MakeParamAndAlpha()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 0 );

		// Texture window set
			m_swTextureParams = SwWndUtil.MakeButton( " Set params ", null, new PartitionWinTexSet());
			swPane.add( m_swTextureParams );
		
		// Texture alpha
				m_swTextureAlpha = new SwEdit( " Alpha: ", swPane);
				m_swTextureAlpha.SetFloatOnly();
				// Alpha is limited to 0.0 through 1.0 and is written with SetTextureAlpha in
				// UpdateDataFromPane.
				m_swTextureAlpha.SetRange( 0.0f, 1.0f );
		
		return swPane;
	}

	/** Tworzy i zwraca panel do obslugi tekstury i jej alfy.
	*/
	JPanel MakeWindowTexture()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 1, "Window", 5, 5, 5, 5);
			
			JPanel swPaneID = SwWndUtil.MakeBoxPanel( 0 );

				JLabel swLabel = new JLabel();
				swLabel.setText( "ID: " );
				swPaneID.add( swLabel );
				
				m_swTextureID = new JComboBox();
				// The listener is attached before the list is filled, so action events fired while
				// items are added reach UpdateTextureControls. That method returns early until the
				// texture field and params button exist.
				m_swTextureID.addActionListener( new TextureIDListener());
	
				RefreshTextureIDs();
			
				swPaneID.add( m_swTextureID );			
			
			swPane.add( swPaneID );
			
			swPane.add( Box.createVerticalStrut( 10 ));
			
				// File name field for a texture that is not picked by ID. It is used only while
				// the combo sits on the blank entry.
				m_swTexture = new SwEdit( swPane );
				Logger.LogLine("Tworze pole texture");
			
			
			swPane.add( Box.createVerticalStrut( 10 ));
			
			// Texture params and alpha
			swPane.add( MakeParamAndAlpha() );
			
		return swPane;
	}

	/** Odswierza liste z ID tekstur.
	*/
	void RefreshTextureIDs()
	{
		// Before MakeWindowTexture creates the combo there is nothing to fill.
		if ( m_swTextureID == null )
			return;
		
		m_swTextureID.removeAllItems();
		
		UITexture[] tTextures = Module.ms_TextureManager.GetTexturesForEditor();
		int i;
		
		// One slot per texture. Hidden textures get null so they can be sorted away and skipped.
		String[] tTexturesID = new String[tTextures.length];
		
		// Nazwa textury jest w elemencie
		for( i=0; i < tTextures.length; i++ )
		{
			if ( tTextures[i].m_bHiddenInEditor == false )
				tTexturesID[i] = tTextures[i].GetName();
			else
				tTexturesID[i] = null;
		}
		
		// Sortuj textury wg. ID, ukryte (null) na koncu
		Arrays.sort( tTexturesID, Comparator.nullsLast( Comparator.<String>naturalOrder() ));		
		
		// Dodaj puste
		m_swTextureID.addItem( "" );
		
		// Dodaj je do listy
		for( i = 0; i < tTextures.length; i++ )
		{
			// Sorting moved all nulls to the end, so this loop adds only the visible names, in
			// sorted order.
			if ( tTexturesID[i] != null ) 
				m_swTextureID.addItem( tTexturesID[i] );
		}
    }
	
	/** Tworzy panel General i Textures.
	*/
	JPanel MakeGeneralAndTextures()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 0 );
		
		swPane.add( MakeGeneralPane());
		swPane.add( Box.createHorizontalStrut( 10 ));
		swPane.add( MakeTexturesPane());
		
		return swPane;
	}

	/** Tworzy i zwraca panel z przyciskami odswiezania.
	*/
	JPanel MakeRefreshPane()
	{
		JPanel swPane = SwWndUtil.MakeBoxPanel( 0 );

		// The refresh buttons run the same validate-then-convert steps as the field listeners, for
		// when the user wants to force a recompute.
		swPane.add( SwWndUtil.MakeButton( " Refresh logic values ", null, new RefreshLogicListener()), BorderLayout.CENTER );
		swPane.add( Box.createHorizontalStrut( 5 ));
		
		swPane.add( SwWndUtil.MakeButton( " Refresh real values ", null, new RefreshRealListener()), BorderLayout.CENTER );
		// Sets the real size from the window texture rectangle; see RealSizeFromTex.
		m_swSizeFromTex = SwWndUtil.MakeButton( " Real size from tex ", null, new SizeFromTexListener()); 
		swPane.add( m_swSizeFromTex, BorderLayout.CENTER );
		
		return swPane;
	}
	
	/** Odpowiedzialna za odswiezanie pola w komponetach wlasciwosci wartosciami z cWnd.
	*/
	void UpdatePaneFromData( UIWindow cWnd, boolean bUpdatingFromPattern )
	{
		// Visible
		if ( !bUpdatingFromPattern )
		{
			// The visible flag is left untouched when the pane is refreshed from a pattern. Every
			// other control is refreshed in both cases.
			if ( cWnd.m_bVisible == true )
				m_swVisible.setSelected( true );
			else
				m_swVisible.setSelected( false );
		}
		
		// Mouse processing
		if ( cWnd.m_bProcessingMouse == true )
			m_swMouse.setSelected( true );
		else
			m_swMouse.setSelected( false );
			
		// Keyboard processing
		if ( cWnd.m_bProcessingKb == true )
			m_swKeyboard.setSelected( true );
		else
			m_swKeyboard.setSelected( false );
			
		// Joystick processing
		if ( cWnd.m_bProcessingJoy == true )
			m_swJoy.setSelected( true );
		else
			m_swJoy.setSelected( false );
		
		
		UIWindow cTmp=null;
		
		// Uzupelnij elementy jako parenty
		int nMatch = -1;
		
		// Candidates for the positioning element come from the whole tree under the root window,
		// not only from this window's siblings.
		UIWindow cRoot = cWnd.GetRootWindow();
		java.util.Vector vAllWindows = cRoot.GetAllChildren();
		
		m_swElemAsParentForPositioning.removeAllItems();
		for( int i = 0; i < vAllWindows.size(); i++ )
		{
			vAllWindows.elementAt( i );
			cTmp = (UIWindow)vAllWindows.elementAt( i );
			
			// Windows without an id and pattern windows are left out of the list.
			if ( cTmp.m_sId != null && !cTmp.IsAPattern() )
			{
				// The combo box is cleared before the loop, so it lists only the root's children
				// from this call.
				m_swElemAsParentForPositioning.addItem( cTmp.m_sId );
				// nMatch records the combo position of the window's chosen element. If several
				// windows share that id, the last one wins.
				if ( cTmp.m_sId.equals( cWnd.GetOtherElemAsParentForPositioning() ))
					nMatch = m_swElemAsParentForPositioning.getItemCount() - 1;
			}
		}
	
		// An index of -1 clears the selection when no listed id matched.
		m_swElemAsParentForPositioning.setSelectedIndex( nMatch );

		// Enabled if parenting enabled
		if ( cWnd.m_bParentPositioning == true )
		{
			m_swPositioning.setSelected( true );
			m_swRelativeAlignX.setEnabled( true );
			m_swRelativeAlignY.setEnabled( true );

			m_swPrevElem.setEnabled(true);
			m_swParent.setEnabled(true);
			m_swOtherElem.setEnabled(true);

			// Radio choice follows this order: previous element first, then other element if a
			// name is stored, otherwise parent.
			if ( cWnd.m_bPreviousElemPositioning == true )
				m_swPrevElem.setSelected( true );
			else if ( cWnd.GetOtherElemAsParentForPositioning() != null )
				m_swOtherElem.setSelected( true );
			else
				m_swParent.setSelected( true );

			m_swElemAsParentForPositioning.setEnabled( m_swOtherElem.isSelected() );
		}
		else
		{
			m_swRelativeAlignX.setEnabled( false );
			m_swRelativeAlignY.setEnabled( false );

			m_swPrevElem.setEnabled(false);
			m_swParent.setEnabled(false);
			m_swOtherElem.setEnabled(false);
			
			m_swElemAsParentForPositioning.setEnabled( false );
			
			m_swPositioning.setSelected(false);
		}
		// Index 0 is the fallback, and the loop then picks the last item whose flag matches. For
		// example m_nParentAlignX == 1 selects index 3, "RIGHT".
		m_swRelativeAlignX.setSelectedIndex( 0 );
		for( int i=0; i < m_swRelativeAlignX.getItemCount(); i++ )
			if ( ((AlignComboboxItem)m_swRelativeAlignX.getItemAt(i)).nFlag == cWnd.m_nParentAlignX )
				m_swRelativeAlignX.setSelectedIndex( i );

		m_swRelativeAlignY.setSelectedIndex( 0 );
		for( int i=0; i < m_swRelativeAlignY.getItemCount(); i++ )
			if ( ((AlignComboboxItem)m_swRelativeAlignY.getItemAt(i)).nFlag == cWnd.m_nParentAlignY )
				m_swRelativeAlignY.setSelectedIndex( i );
		
		// Parenting sizing X
		if ( cWnd.m_bParentSizingX == true )
			m_swSizingX.setSelected( true );
		else
			m_swSizingX.setSelected( false );			

		// Parenting sizing Y
		if ( cWnd.m_bParentSizingY == true )
			m_swSizingY.setSelected( true );
		else
			m_swSizingY.setSelected( false );			
			
		// When the window has no cursor texture, the field keeps whatever text it already held.
		if ( cWnd.m_sCursorTex != null )
			m_swMouseTexture.setText( cWnd.m_sCursorTex );
			
		if ( cWnd instanceof UserInterface )
			m_swMouseTexture.setEnabled( true );
		else
			m_swMouseTexture.setEnabled( false );
		
		// Normal texture
		
		// Stworz nowa tymczasowa teksture
		m_cNormalTexture = UIEUtil.RefreshTempTexture( m_cNormalTexture, cWnd.m_cNormalTexture );

		// The temporary texture comes from UIEUtil.RefreshTempTexture. If its name is one of the
		// combo items, that item is selected and the texture controls are updated to match.
		if ( m_cNormalTexture != null )
		{
			m_swTexture.setText( m_cNormalTexture.m_sFileName );
			String sTexID = m_cNormalTexture.GetName();
			
			// Ustaw aktualny indeks wybieralki.
			if ( sTexID != null )
			{
				for( int i=0; i < m_swTextureID.getItemCount(); i++ )
				{
					if ( m_swTextureID.getItemAt( i ).toString().equals( sTexID ))
					{
						// Selecting an index also fires TextureIDListener. The explicit call after
						// it runs the same UpdateTextureControls logic.
						m_swTextureID.setSelectedIndex( i );
						UpdateTextureControls();
						break;
					}
				}
			}

		}
		
		// Alpha texture
		m_swTextureAlpha.setText( Float.toString( cWnd.m_fTextureAlpha ));
			
		// Logic position
		m_swLogicPosX.setText( Float.toString( cWnd.m_vLogicPos.fX ));
		m_swLogicPosY.setText( Float.toString( cWnd.m_vLogicPos.fY ));
		
		// Logic size
		m_swLogicSizeX.setText( Float.toString( cWnd.m_vLogicSize.fX ));
		m_swLogicSizeY.setText( Float.toString( cWnd.m_vLogicSize.fY ));

		// Frame size
		if ( cWnd.m_vFrameCornerSize == null )
			m_vFrameSize = new Vector();
		else
			m_vFrameSize = new Vector( cWnd.m_vFrameCornerSize );
		
		// Real fields are derived from the logic values just written. The conversion reads m_cWnd,
		// not the cWnd argument, so the two should be the same window.
		UpdateParamsRealFromLogic();
		
		// Dummy windows get their processing boxes disabled; other windows get them enabled.
		if ( cWnd instanceof UIDummy )
		{
			m_swMouse.setEnabled( false );
			m_swKeyboard.setEnabled( false );
			m_swJoy.setEnabled( false );
		}
		else
		{
			m_swMouse.setEnabled( true );
			m_swKeyboard.setEnabled( true );
			m_swJoy.setEnabled( true );
		}
	}

	/** Odpowiedzialna za uaktualnienie parametrow dla cWnd na podstawie wartosci z
	 * komponentow wlasciwosci.
	*/
	void UpdateDataFromPane( UIWindow cWnd )
	{
		// Real fields are regenerated from the logic fields first. Only the logic fields are
		// copied into the window at the end of this method.
		UpdateParamsRealFromLogic();
		Logger.LogLine( " Stary rozmiar: " + cWnd.m_vLogicSize.fX );
				
		// Visible
		cWnd.SetVisible( m_swVisible.isSelected());

		// Processing mause state
		if ( m_swMouse.isSelected())
			cWnd.m_bProcessingMouse = true;
		else
			cWnd.m_bProcessingMouse = false;
		
		// Outside edit state, the new processing flag is applied right away through ProcessMouse.
		// ProcessKb and ProcessJoy below follow the same pattern.
		if ( cWnd.m_bEditState == false )
			cWnd.ProcessMouse( cWnd.m_bProcessingMouse );
		
		// Processing keyboard state
		if ( m_swKeyboard.isSelected())
			cWnd.m_bProcessingKb = true;
		else
			cWnd.m_bProcessingKb = false;
		
		if ( cWnd.m_bEditState == false )
			cWnd.ProcessKb( cWnd.m_bProcessingKb );
		
		// Processing joy state
		if ( m_swJoy.isSelected())
			cWnd.m_bProcessingJoy = true;
		else
			cWnd.m_bProcessingJoy = false;		
			
		if ( cWnd.m_bEditState == false )
			cWnd.ProcessJoy( cWnd.m_bProcessingJoy );

		// Texture alpha
		cWnd.SetTextureAlpha( m_swTextureAlpha.GetFValue());

		// Parenting positioning
		if ( m_swPositioning.isSelected())
		{
			// With relative positioning on, the prev. elem radio sets the previous-element flag.
			// Other elem stores the selected id, and if no id is selected the stored element is
			// left unchanged.
			cWnd.m_bParentPositioning = true;
			cWnd.m_bPreviousElemPositioning = m_swPrevElem.isSelected();
			
			if ( m_swOtherElem.isSelected())
			{
				if ( m_swElemAsParentForPositioning.getSelectedItem() != null )
					cWnd.SetOtherElemAsParentForPositioning( m_swElemAsParentForPositioning.getSelectedItem().toString());
			}
			else
				cWnd.SetOtherElemAsParentForPositioning( null );
		}
		else
		{
			cWnd.m_bParentPositioning = false;
			cWnd.m_bPreviousElemPositioning = false;
			cWnd.SetOtherElemAsParentForPositioning( null );
		}
			
		// Align flags are written whether or not relative positioning is on. The blank entry
		// writes -1.
		cWnd.m_nParentAlignX = ((AlignComboboxItem)m_swRelativeAlignX.getSelectedItem()).nFlag;
		cWnd.m_nParentAlignY = ((AlignComboboxItem)m_swRelativeAlignY.getSelectedItem()).nFlag;
		
		// Parenting sizing
		if ( m_swSizingX.isSelected())
			cWnd.m_bParentSizingX = true;
		else
			cWnd.m_bParentSizingX = false;
			
		if ( m_swSizingY.isSelected())
			cWnd.m_bParentSizingY = true;
		else
			cWnd.m_bParentSizingY = false;

		// Normal setup Texture
		UITexture cTex = null;
		
		// Jesli wybrano z listy
		String sTexID = m_swTextureID.getSelectedItem().toString();

		// A non-blank ID loads that texture from the texture manager. The blank entry hands the
		// file name field to ChangeTexture instead.
		if ( sTexID.length() > 0 )
		{
			m_cNormalTexture = Module.ms_TextureManager.GetTexture( sTexID );
			cTex = UIEUtil.ChangeTexture( cWnd, cWnd.m_cNormalTexture, m_cNormalTexture );
			cWnd.m_cNormalTexture = m_cNormalTexture;
		}
		else
			cTex = UIEUtil.ChangeTexture( cWnd, cWnd.m_cNormalTexture, m_cNormalTexture, m_swTexture );
		
		// A frame size of length zero is stored as null on the window.
		if ( m_vFrameSize.Len() > 0.0f )
			cWnd.m_vFrameCornerSize = new Vector( m_vFrameSize );
		else
			cWnd.m_vFrameCornerSize = null;
		
		// The texture returned by ChangeTexture becomes the window texture, replacing the
		// assignment made in the ID branch. The staged copy is then rebuilt from it.
		cWnd.m_cNormalTexture = cTex;
		m_cNormalTexture = UIEUtil.RefreshTempTexture( m_cNormalTexture, cWnd.m_cNormalTexture );
								
		if ( cWnd instanceof UserInterface )
		{
			Logger.CrashLog(" UpdateDataFromPane " + m_swMouseTexture.getText() + " -> " + cWnd.m_sCursorTex + "\n");
			// This block runs only if the field has text or the window already has a cursor
			// texture. Both empty means nothing to change.
			if (	m_swMouseTexture.getText().equals("") == false
				||	cWnd.m_sCursorTex != null)
			{
				// A blank field with an existing cursor clears the window's cursor name. It also
				// clears the cursor texture when no child window is being edited.
				if (    m_swMouseTexture.getText().equals("")
					 && cWnd.m_sCursorTex != null )
				{
					Logger.CrashLog(" Clear tex \n");
					cWnd.m_sCursorTex = null;
					
					if ( cWnd.m_currCursor != null )
						if ( cWnd.IsAnyChildEdited() == false )
							cWnd.m_currCursor.ClearTexture();
				}
				else if ( m_swMouseTexture.getText().equals("") == false
					|| m_swMouseTexture.getText().equals( cWnd.m_sCursorTex ))
				{
					Logger.CrashLog(" Set tex \n");
					Logger.LogLine( "Dodaje kursor: " + m_swMouseTexture.getText());
					cWnd.m_sCursorTex = m_swMouseTexture.getText();

					// Cursor updates for members and for the window itself run between
					// WaitBlockGameRendering and UnblockGameRendering. SetCursor is skipped while
					// a child is being edited.
					cWnd.WaitBlockGameRendering();

						cWnd.SetCursorForMembers( cWnd.m_sCursorTex );
						
						if ( cWnd.IsAnyChildEdited() == false )
							cWnd.SetCursor( cWnd.m_sCursorTex );
						
					GameObject.UnblockGameRendering();
				}
			}
		}
		
		// Logic position and size are written last, straight from the fields.
		cWnd.m_vLogicPos.fX = m_swLogicPosX.GetFValue();
		cWnd.m_vLogicPos.fY = m_swLogicPosY.GetFValue();
		
		cWnd.m_vLogicSize.fX = m_swLogicSizeX.GetFValue();
		cWnd.m_vLogicSize.fY = m_swLogicSizeY.GetFValue();
	}

	/** Odpowiedzialna za zmiane stanu przyciskow do ustawiania tekstury. Disable/enable
	 * gdy uzyto tekstury lub nie.
	*/
	void UpdateTextureControls()
	{
		// This guard covers calls made while MakeWindowTexture is still building the controls.
		if ( m_swTextureID == null || m_swTexture == null || m_swTextureParams == null )
			return;

		// With a named texture picked, the file field is emptied and locked, along with the params
		// button. On the blank entry or no selection, both are enabled again.
		if ( m_swTextureID.getSelectedIndex() > 0 )
		{
			m_swTexture.setText( "" );
			m_swTexture.setEnabled( false );
			m_swTextureParams.setEnabled( false );
		}
		else
		{
			m_swTexture.setEnabled( true );
			m_swTextureParams.setEnabled( true );
			
		}
	}

	/** Sprawdza czy wartosci Pos, Size sa poprawne.
	*/
	boolean CheckValid()
	{
		// Fields are checked in order (logic position, logic size, real position, real size,
		// alpha), and the method stops at the first one that fails.
		boolean bOK = true;
		
		bOK = m_swLogicPosX.CheckValid();
		if ( !bOK )
			return false;
		
		bOK = m_swLogicPosY.CheckValid();
		if ( !bOK )
			return false;
			
		bOK = m_swLogicSizeX.CheckValid();
		if ( !bOK )
			return false;

		bOK = m_swLogicSizeY.CheckValid();
		if ( !bOK )
			return false;
			
		bOK = m_swRealPosX.CheckValid();
		if ( !bOK )
			return false;
		
		bOK = m_swRealPosY.CheckValid();
		if ( !bOK )
			return false;
			
		bOK = m_swRealSizeX.CheckValid();
		if ( !bOK )
			return false;

		bOK = m_swRealSizeY.CheckValid();
		if ( !bOK )
			return false;
			
		bOK = m_swTextureAlpha.CheckValid();
		if ( !bOK )
			return false;
				
		return true;
	}
	
	/** Uaktualnia parametry logiczne pozycji i rozmiarow wyliczone z parametrow realnych.
	*/
	void UpdateParamsLogicFromReal()
	{
		// Example: with real X 200, parent X 100 and parent width 400, logic X becomes
		// (200-100)/400 = 0.25. UpdateParentPos refreshes the parent values first.
		if ( m_cWnd.m_bParentPositioning )
		{
			float fFromParentBeginX;
			float fFromParentBeginY;

			m_cWnd.UpdateParentPos();

			fFromParentBeginX = m_swRealPosX.GetFValue() - m_cWnd.m_vParentPos.fX;
			fFromParentBeginY = m_swRealPosY.GetFValue() - m_cWnd.m_vParentPos.fY;

			m_swLogicPosX.setText( (fFromParentBeginX / m_cWnd.m_vParentSize.fX) + "" );
			m_swLogicPosY.setText( (fFromParentBeginY / m_cWnd.m_vParentSize.fY) + "" );
		}
		else
		{
			// Without parenting, logic X is real X divided by m_fDimX. For example, with m_fDimX
			// of 800, a real X of 400 gives 0.5.
			m_swLogicPosX.setText( (m_swRealPosX.GetFValue() / UIWindow.m_fDimX) + "" );
			m_swLogicPosY.setText( (m_swRealPosY.GetFValue() / UIWindow.m_fDimY) + "" );
		}
		
		// Each axis of the size uses either the parent size or the global dimension, depending on
		// its own sizing flag.
		if ( m_cWnd.m_bParentSizingX )
		{
			m_cWnd.UpdateParentPos();
			m_swLogicSizeX.setText( (m_swRealSizeX.GetFValue() / m_cWnd.m_vParentSize.fX) + "" );
		}
		else
			m_swLogicSizeX.setText( (m_swRealSizeX.GetFValue() / UIWindow.m_fDimX) + "" );

		if ( m_cWnd.m_bParentSizingY )
		{
			m_cWnd.UpdateParentPos();
			m_swLogicSizeY.setText( (m_swRealSizeY.GetFValue() / m_cWnd.m_vParentSize.fY) + "" );
		}
		else
			m_swLogicSizeY.setText( (m_swRealSizeY.GetFValue() / UIWindow.m_fDimY) + "" );
	}
	
	/** Uaktualnia parametry realne pozycji i rozmiarow wyliczone z parametrow logicznych.
	*/
	void UpdateParamsRealFromLogic()
	{
		float fValue;
		
		// Btw. check
		m_swLogicPosX.CheckValid();
		m_swLogicPosY.CheckValid();
		
		m_swLogicSizeX.CheckValid();
		m_swLogicSizeY.CheckValid();
		
		// This is the inverse of UpdateParamsLogicFromReal. Logic X 0.25 with parent X 100 and
		// parent width 400 gives real X 100 + 400*0.25 = 200.
		if ( m_cWnd.m_bParentPositioning )
		{
			m_cWnd.UpdateParentPos();
			
			fValue = m_cWnd.m_vParentPos.fX + m_cWnd.m_vParentSize.fX * m_swLogicPosX.GetFValue();
			m_swRealPosX.setText( fValue + "" );
			
			fValue = m_cWnd.m_vParentPos.fY + m_cWnd.m_vParentSize.fY * m_swLogicPosY.GetFValue();
			m_swRealPosY.setText( fValue + "" );
		}
		else
		{
			m_swRealPosX.setText( m_swLogicPosX.GetFValue() * UIWindow.m_fDimX + "" );
			m_swRealPosY.setText( m_swLogicPosY.GetFValue() * UIWindow.m_fDimY + "" );
			Logger.LogLine("Real X=: " + m_swLogicPosX.GetFValue() + " * " + UIWindow.m_fDimX);
		}
		
		// Unlike the position branch, parent-relative sizing here uses m_vParentSize without
		// calling UpdateParentPos first.
		if ( !m_cWnd.m_bParentSizingX )
			m_swRealSizeX.setText( m_swLogicSizeX.GetFValue() * UIWindow.m_fDimX + "" );
		else
			m_swRealSizeX.setText( m_swLogicSizeX.GetFValue() * m_cWnd.m_vParentSize.fX + "" );
			
		if ( !m_cWnd.m_bParentSizingY )
			m_swRealSizeY.setText( m_swLogicSizeY.GetFValue() * UIWindow.m_fDimY + "");
		else
			m_swRealSizeY.setText( m_swLogicSizeY.GetFValue() * m_cWnd.m_vParentSize.fY + "" );
	}

	/** Uztywnia rozmiaru rzeczywiste dla okna z tekstury o takich wymiarach.
	*/
	void RealSizeFromTex()
	{
		if ( m_cWnd == null )
			return;
		
		// Pushing the pane into the window first means a texture just chosen in the pane is the
		// one measured.
		UpdateDataFromPane( m_cWnd );
		
		UITexture cTex = m_cWnd.m_cNormalTexture;
		
		// No size is taken unless the texture exists and has positive width and height.
		if ( cTex == null || !( cTex.m_fHeight > 0 ) || !( cTex.m_fWidth > 0 ))
			return;
		
		// Size is the texture rectangle's extent, for example right 138 minus left 10 gives 128.
		// The logic size fields are left for the Refresh logic button to recompute.
		float fWidth  = cTex.m_rRect.fRight  - cTex.m_rRect.fLeft;
		float fHeight = cTex.m_rRect.fBottom - cTex.m_rRect.fTop;
				
		m_swRealSizeX.setText( fWidth  + "" );
		m_swRealSizeY.setText( fHeight + "" );
	}
	
///////////////////////////////////////////////////////////////////////////////////

	class ValidRealPosXListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			// The four real-field listeners share this body, and the four logic-field listeners
			// below mirror it in the other direction.
			if ( CheckValid() == true )
				UpdateParamsLogicFromReal();
		}
	}

	class ValidRealPosYListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsLogicFromReal();
		}
	}

	class ValidRealSizeXListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsLogicFromReal();
		}
	}

	class ValidRealSizeYListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsLogicFromReal();
		}
	}
	
	class ValidLogicPosXListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsRealFromLogic();
		}
	}

	class ValidLogicPosYListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsRealFromLogic();
		}
	}

	class ValidLogicSizeXListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsRealFromLogic();
		}
	}

	class ValidLogicSizeYListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsRealFromLogic();
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////

	class SizeFromTexListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			RealSizeFromTex();
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////

	class RefreshLogicListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsLogicFromReal();
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////

	class RefreshRealListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( CheckValid() == true )
				UpdateParamsRealFromLogic();
		}
	}

///////////////////////////////////////////////////////////////////////////////////

	class PartitionWinTexSet implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			// The window is updated from the pane first, so the dialog starts from the current
			// staged texture and frame size.
			UpdateDataFromPane( m_cWnd );
									
			m_cTextureDialog.SetData( m_cNormalTexture, m_vFrameSize );
			m_cTextureDialog.show();
			
			// The dialog's texture and frame size are copied back only when the pane had no staged
			// texture before the dialog was shown.
			if ( m_cNormalTexture == null )
			{
				m_cNormalTexture = m_cTextureDialog.m_cTexture;
				m_vFrameSize = m_cTextureDialog.m_vFrameSize;
			}			
		}
	}	

///////////////////////////////////////////////////////////////////////////////////

	class TextureIDListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			UpdateTextureControls();
		}
	}

///////////////////////////////////////////////////////////////////////////////////

	class RelativePosTypeListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			// The element combo follows the other elem radio. Parent and prev. elem leave it
			// disabled.
			if ( m_swOtherElem.isSelected() )
				m_swElemAsParentForPositioning.setEnabled( true );
	
			else
				m_swElemAsParentForPositioning.setEnabled( false );
		}
	}
	
///////////////////////////////////////////////////////////////////////////////////

	class PositioningActionListener implements ActionListener
	{
		public void actionPerformed( ActionEvent e )
		{
			if ( m_swPositioning.isSelected() )
			{
				m_swRelativeAlignX.setEnabled( true );
				m_swRelativeAlignY.setEnabled( true );

				m_swPrevElem.setEnabled(true);
				m_swParent.setEnabled(true);
				m_swOtherElem.setEnabled(true);

				// The element combo is enabled here whichever radio ends up selected.
				m_swElemAsParentForPositioning.setEnabled( true );
	
				if ( m_cWnd.m_bPreviousElemPositioning == true )
					m_swPrevElem.setSelected( true );
				else if ( m_cWnd.GetOtherElemAsParentForPositioning() != null )
				{
					m_swOtherElem.setSelected( true );

					for( int i = 0; i < m_swElemAsParentForPositioning.getItemCount(); i++ )
					{
						
						if ( m_swElemAsParentForPositioning.getItemAt( i ).toString().equals( m_cWnd.GetOtherElemAsParentForPositioning()))
						{
							m_swElemAsParentForPositioning.setSelectedIndex( i );
							// The method returns once the stored element id is found. If it is not
							// in the list, the radio is still selected but the combo selection is
							// left as it was.
							return;
						}
					}
				}
				else
					m_swParent.setSelected( true );
			}
			else
			{
				m_swRelativeAlignX.setEnabled( false );
				m_swRelativeAlignY.setEnabled( false );

				m_swPrevElem.setEnabled(false);
				m_swParent.setEnabled(false);
				m_swOtherElem.setEnabled(false);

				m_swElemAsParentForPositioning.setEnabled( false );
	
				// Unchecking clears the window's chosen element right away, without waiting for
				// UpdateDataFromPane, and clears the combo selection.
				m_cWnd.SetOtherElemAsParentForPositioning( null );
				m_swElemAsParentForPositioning.setSelectedIndex( -1 );
			}
		}
	}	

///////////////////////////////////////////////////////////////////////////////////


	class AlignComboboxItem
	{
		/**
		 * Flag written to the window's m_nParentAlignX or m_nParentAlignY. -1 marks the blank
		 * entry.
		 */
		int nFlag = -1;
		String sName = null;
	
		AlignComboboxItem( int nFlag, String sName )
		{
			this.nFlag = nFlag;
			this.sName = sName;
		}
		
		/**
		 * The combo shows this name. The blank entry returns an empty string.
		 */
		public String toString() { return sName; }
	}

///////////////////////////////////////////////////////////////////////////////////

} // Koniec UIEWindowPropPane
