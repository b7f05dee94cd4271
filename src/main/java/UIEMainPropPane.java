/*
 * Edits a window's basic settings: Java class, id, sprite material, definition type (Specific,
 * Regular or Pattern), the pattern a Regular window follows and the file a Pattern window is saved
 * to. CreateComponents must run first, since it builds every control the other methods touch.
 * UpdatePaneFromData fills the controls from a window and remembers it in m_cWindow. CheckValid
 * reads that remembered window's supervisor, and UpdateDataFromPane writes the controls back into
 * a window. The inner listeners act on the property dialog's current window: they save its pattern
 * file, reload values from its pattern, or place a dummy window as a full-width line, a
 * full-height line or a single point.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Zakladka Main w oknie Properties
 * Wyswietlanie i obsluga wszystkich 
 * podstawowych parametrow Okna
 */
public class UIEMainPropPane extends UIEPropertyPane {
  //  Komponenty
  SwEdit m_swId; // Id
  SwEdit m_swClass; // Java Class name
  SwEdit m_swSpriteMaterial; // Material  
   
  SwEdit m_swPatternFileName; // Nazwa pliku Wzorca
  SwEdit m_swPatternName;     // Nazwa Wzorca
  JButton m_swSavePattern;    // Zapis Wzorca

  /**
   * Holds the three definition-type radio buttons so that selecting one deselects the others.
   */
  ButtonGroup m_swDefType = null;   // Rodzaj definicji
  /**
   * Box with the pattern-file edit and its Save button; UpdatePaneFromData enables both only for
   * pattern windows.
   */
  JPanel m_swPatternBox = null;
  JRadioButton m_swSpecific = null; // Definicja Specific
  JRadioButton m_swRegular = null;  // Definicja Regular
  JRadioButton m_swPattern = null;  // Definicja Pattern
  JButton m_swUpdateFromPatternBtn = null; // Przywraca wartosci z Wzorca
  
  //  Dane
  UIWindow m_cWindow = null;

  /**
   * Preset buttons for dummy windows; their box is shown only while a UIDummy is being edited.
   */
  JButton m_swDummyVertical = null;
  JButton m_swDummyHorizontal = null;
  JButton m_swDummyDot = null;
  JPanel m_swDummyBox = null;
  
  
  /** 
   * Tworzy komponenty okna
   */
  void CreateComponents()
  {
    // The panels are added top to bottom in display order; MakeMainParams and MakeTypeDef also
    // create the fields that UpdatePaneFromData later reads.
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
    swPane.add(Box.createVerticalStrut(10));
    swPane.add(MakeMainParams());
    swPane.add(Box.createVerticalStrut(10));
    swPane.add(MakeTypeDef());
    swPane.add(Box.createVerticalStrut(5));

    JPanel swPatternNameBox = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Pattern Name ", 5,5,5,5);
    m_swPatternName = new SwEdit(swPatternNameBox);

    swPane.add(swPatternNameBox);
    swPane.add(Box.createVerticalStrut(10));

    m_swUpdateFromPatternBtn = SwWndUtil.MakeButton(" Update data from pattern ", null, new FromPatternListener());    
    swPane.add(m_swUpdateFromPatternBtn, "Left");
    
    swPane.add(Box.createVerticalStrut(10));

    m_swPatternBox = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Pattern File ", 5,5,5,5);
    m_swPatternFileName = new SwEdit(m_swPatternBox);

    m_swPatternBox.add(Box.createHorizontalStrut(10));
    
    m_swSavePattern = new JButton("Save");
    m_swSavePattern.addActionListener( new SavePatternFileListener() );    
    m_swPatternBox.add(m_swSavePattern);

    swPane.add(m_swPatternBox);

    swPane.add(Box.createVerticalStrut(10));
      
    // Built for every window but hidden again by UpdatePaneFromData unless the window is a
    // UIDummy.
    m_swDummyBox = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Set dummy preset  ", 5,5,5,5);
    m_swDummyHorizontal = new JButton("Horizontal");
    m_swDummyHorizontal.addActionListener( new DummyHorizontalActionListener());
    m_swDummyVertical = new JButton("Vertical");
    m_swDummyVertical.addActionListener( new DummyVerticalActionListener());
    m_swDummyDot = new JButton("Dot");
    m_swDummyDot.addActionListener( new DummyDotActionListener());
    
    m_swDummyBox.add(m_swDummyHorizontal);
    m_swDummyBox.add(Box.createHorizontalStrut(10));    
    m_swDummyBox.add(m_swDummyVertical);
    m_swDummyBox.add(Box.createHorizontalStrut(10));    
    m_swDummyBox.add(m_swDummyDot);
    
    swPane.add(m_swDummyBox);
    
    add(swPane);
  }
  
  /**
   * Tworzy wygląd boksu do wybora rodzaju definicji
   *
   * @return Panel z wyborem rodzaju definicji
   */
  JPanel MakeTypeDef()
  {
    // The radio buttons get no listeners, so a choice has no effect until UpdateDataFromPane reads
    // isSelected.
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Definition type ", 10,10,10,10);
    m_swDefType = new ButtonGroup();
    m_swSpecific = SwWndUtil.MakeRadioButton(" Specific ", null,null);
    m_swRegular = SwWndUtil.MakeRadioButton(" Regular ", null,null);
    m_swPattern = SwWndUtil.MakeRadioButton(" Pattern ", null,null);
    m_swDefType.add(m_swSpecific);
    m_swDefType.add(m_swRegular);
    m_swDefType.add(m_swPattern);
    swPane.add(m_swSpecific);
    swPane.add(m_swRegular);
    swPane.add(m_swPattern);
    return swPane;
  }
  
  /**
   * Ramka ze wszystkimi podstawowymi parametrami:
   * kastą, materiałem, identyfikatorem
   *
   * @return Ramka z wszystkimi podstawowymi parametrami
   */
  JPanel MakeMainParams()
  {
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS);
    JPanel swClassPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Java Class ", 5,5,5,5);
    m_swClass = new SwEdit(swClassPane);
       
    JPanel swIdPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Id ", 5,5,5,5);
    m_swId = new SwEdit(swIdPane);
    
    JPanel swMaterialPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Sprite material ", 5,5,5,5);
    m_swSpriteMaterial = new SwEdit(swMaterialPane);
    
    swPane.add(swClassPane);
    swPane.add(Box.createVerticalStrut(10));
    swPane.add(swIdPane);
    swPane.add(Box.createVerticalStrut(10));
    swPane.add(swMaterialPane);    
    return swPane;
  }
  
  /**
   * Wywolywane przed wyswietleniem okna. Kopiuje
   * dane z okna do zakladki.
   *
   */
  void UpdatePaneFromData(UIWindow cWnd, boolean bUpdatingFromPattern)
  {
    // Kept so that CheckValid can read the window's supervisor and standard pattern later, after
    // the pane has been filled.
    m_cWindow = cWnd;
      
    // Hidden first so that only the UIDummy branch below makes the preset box visible.
    m_swDummyBox.setVisible(false);
    
    // A UserInterface is always Specific; the other two types and the pattern name are disabled,
    // and the class edit is disabled further down.
    if ( cWnd instanceof  UserInterface) {
      m_swSpecific.setSelected(true);
      m_swRegular.setEnabled(false);
      m_swPattern.setEnabled(false);
      m_swPatternName.setEnabled(false);
    } else
    if (cWnd instanceof UIDummy) {
      m_swSpecific.setSelected(true);
      m_swRegular.setEnabled(false);
      m_swPattern.setEnabled(false);
      m_swPatternName.setEnabled(false);
      m_swClass.setEnabled(false);
      m_swUpdateFromPatternBtn.setEnabled(false);
      m_swDummyBox.setVisible(true);
    } else {
      // Re-enables controls that the UserInterface and UIDummy branches disable, and clears the
      // pattern name so that only a Regular window shows one.
      m_swRegular.setEnabled(true);
      m_swPattern.setEnabled(true);
      m_swUpdateFromPatternBtn.setEnabled(true);
      m_swClass.setEnabled(true);
      m_swPatternName.setText("");
      
      // The three checks are independent: "Regular" and "Regular.X" both match startsWith, and
      // IsAPattern is tested last, so it sets the final selection when it holds.
      if (cWnd.m_sDefType.equals("Specific")) {
        m_swSpecific.setSelected(true);
        m_swPatternName.setEnabled(false);
      }
      if (cWnd.m_sDefType.startsWith("Regular")) {
        m_swRegular.setSelected(true);
        m_swPatternName.setEnabled(true);
        m_swPatternName.setText(cWnd.m_sPatternName);
      }
      if (cWnd.IsAPattern()) {
        m_swPattern.setSelected(true);
        m_swPatternName.setEnabled(false);
      }
    }
    
    // A null field leaves whatever text the edit already holds.
    if (cWnd.m_sId != null)
      m_swId.setText(cWnd.m_sId);
      
    if ( cWnd.m_sClassName != null)
      m_swClass.setText(cWnd.m_sClassName);

    if (cWnd.m_sSpriteMaterial != null)
      m_swSpriteMaterial.setText( cWnd.m_sSpriteMaterial );
      
    if (cWnd instanceof UserInterface)
      m_swClass.setEnabled(false);

    // The file name and Save button are usable only for a pattern; a null or empty stored file
    // name is shown as an empty edit.
    if (cWnd.IsAPattern() == false) {
      m_swSavePattern.setEnabled(false);
      m_swPatternFileName.setEnabled(false);
    } else {
      m_swPatternFileName.setEnabled(true);
      m_swSavePattern.setEnabled(true);
      if (cWnd.m_sPatternFile != null  &&   cWnd.m_sPatternFile.length() > 0)
        m_swPatternFileName.setText( cWnd.m_sPatternFile );
      else
        m_swPatternFileName.setText( "" );
    }
  }

  /**
   * Wywolywane po zatwierdzeniu okna.
   * Kopiuje dane z zakladki do okna.
   *
   */  
  void UpdateDataFromPane(UIWindow cWnd)
  {
    // The type string is replaced only on a real change, so a window already Specific keeps its
    // value.
    if (m_swSpecific.isSelected()  &&  ! cWnd.m_sDefType.equals("Specific") ) {
      Logger.CrashLog("Changing to specific");
      // Zmieniamy na Specific
      cWnd.m_sDefType = new String("Specific");
    } // if

    // Switching to Regular first passes the window and its base-class pattern to Copy, and then
    // enables the pattern-name edit.
    if (m_swRegular.isSelected()) {
      if (cWnd.m_sDefType.startsWith("Regular") == false) {
        Logger.CrashLog("Changing to regular");

        // Zmieniamy na Regular
        cWnd.m_sDefType = new String("Regular");

        // Kopiujemy jakis wzorzec za atrybuty okna
        UIWindow pattWnd = cWnd.m_cSupervisor.GetPattern( UITool.GetBaseClass(cWnd) );
        if (pattWnd == null)
          Logger.CrashLog("Err: Nie ma wzorca odpowiedniego");
        else
          pattWnd.Copy(cWnd, pattWnd);

        m_swPatternName.setEnabled(true);
       
      } // if
      
      // If the edited name resolves to a non-standard pattern, the type becomes "Regular." plus
      // its id (id BlueButton gives "Regular.BlueButton"); a standard pattern gives plain
      // "Regular"; an unknown name leaves the type as it was.
      UIWindow cPattern = cWnd.m_cSupervisor.GetPattern( m_swPatternName.getText() );
      if (cPattern != null) {
        // Sprawdzamy czy wzorzec nie jest standardowy
        if (cPattern.m_sId.equals( cPattern.GetStandardPatternName(cPattern)) == false) {
          // Tak
          cWnd.m_sDefType = new StringBuffer( "Regular." ).append( cPattern.m_sId).toString();
        } else {
          // Nie
          cWnd.m_sDefType = new String("Regular");
        }
      }
    } // if

    // Checked after the other two, so Pattern overrides whatever they set.
    if (m_swPattern.isSelected()) {
      cWnd.m_sDefType = new String("Pattern");
    } // if
    
    Logger.CrashLog( new StringBuffer("Changing ID ").append( cWnd.m_sId ).append(" to ").append( m_swId.getText() ).append(" ...").toString() );    

    // The id is taken as typed, empty text included.
    cWnd.m_sId = m_swId.getText();    

    Logger.CrashLog( "... OK" );    
    
    // Ustalamy material
    String sMaterial = m_swSpriteMaterial.getText();
    // An empty material clears the field; the default "sprite.mat" is then applied only when the
    // corner size or the current texture is missing, so a window with both keeps its look.
    if (sMaterial.length() > 0) {
      cWnd.m_sSpriteMaterial = sMaterial;
      cWnd.SetSpriteMaterial(sMaterial);
    } else {
      cWnd.m_sSpriteMaterial = null;
      if (cWnd.m_vFrameCornerSize == null  ||  cWnd.m_cCurTexture == null)
        cWnd.SetSpriteMaterial("sprite.mat");
    }

    // Ustalamy nazwę pliku wzorca (używane tylko gdy pattern)
    String sPatternFile = m_swPatternFileName.getText();
    // Empty text is stored as null, which UpdatePaneFromData treats the same as an empty name.
    if (sPatternFile.length() > 0) {
      cWnd.m_sPatternFile = sPatternFile;
    } else {
      cWnd.m_sPatternFile = null;
    }
    
    // A class change is applied only when the window already has a class name; CreateObject is
    // called with the edited name, and then the stored name is updated.
    if ( cWnd.m_sClassName != null) { // Jednakze potrafi nie byc wypelnione!
      Logger.LogLine( new StringBuffer(" Klasa z edita: ").append( m_swClass.getText() ).toString() );
      Logger.LogLine( new StringBuffer(" Klasa z obiektu ").append( cWnd.m_sClassName ).toString() );

      // Jesli zmiana klasy to tworzymy obiekt i ustawiamy nowa nazwe klasy

      if (m_swClass.getText().equals( cWnd.m_sClassName) == false) {
        UIWindow cWndNew = (UIWindow)cWnd.CreateObject( m_swClass.getText() );
        Logger.LogLine( new StringBuffer("Tworze obiekt ").append( m_swClass.getText() ).append(" z ").append( cWnd.m_sClassName).toString() );
        cWnd.m_sClassName =  m_swClass.getText();
      }
    } else Logger.LogLine("className == null");
      
      
  }

  /**
   * Sprawdza czy dane w oknie są poprawne.
   * Jeśli nie – zwraca komunikat błędu
   *
   * @return true jeśli dane poprawne, false – jeśli nie
   */  
  boolean CheckValid()
  {
    // Only a window set to Regular in the pane is checked; every other type is always valid.
    if (m_swRegular.isSelected()) {
      // A Regular window with a pattern name is valid only if its supervisor knows that pattern;
      // with no name, the window's standard pattern must exist. A null supervisor always fails,
      // and m_cWindow must have been set by UpdatePaneFromData.
      if (m_swPatternName.getText().length() > 0) {
        if (m_cWindow.m_cSupervisor != null) {
          if (m_cWindow.m_cSupervisor.GetPattern(m_swPatternName.getText()) != null) {
            return true;
          }
        }
      } else {
        if (m_cWindow.m_cSupervisor != null) {
          if ( m_cWindow.m_cSupervisor.GetPattern(m_cWindow.GetStandardPatternName(m_cWindow)) != null)
            return true;
        }
      }

      // With an empty pattern name the message reads "Pattern <> doesn't exist!!!".
      JOptionPane.showMessageDialog(null,
          new StringBuffer("Pattern <").append(m_swPatternName.getText()).append("> doesn't exist!!!").toString(),
          "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }


  /*                                     */
  /*                                     */
  /* !!!!! listenery dla komponentw !!!! */
  /*                                     */
  /*                                     */
  
  class SavePatternFileListener implements ActionListener {
    /**
     * RefreshData runs first so that the dialog's window holds the pattern file name currently
     * typed before it is written.
     */
    public void actionPerformed(ActionEvent e)  {
      
        // Pobieramy aktualna nazwe pliku patternow z propdialoga
        m_cView.m_cPropDialog.RefreshData();
        
        // Badamy czy aktualny interface zostal zapisany
        File cFile = new File( m_cView.m_cMainFrame.m_cCurrDir.getPath() );
      
        // The path in m_cCurrDir must name an existing file, not a directory, meaning the
        // interface has been saved; otherwise nothing is written.
        if ( cFile.exists() == false || cFile.isDirectory() == true) {
            JOptionPane.showMessageDialog(null,"You must save the interface file first!",
                                        "Error", JOptionPane.ERROR_MESSAGE);
          return;
        }

        // The success message appears only when WritePatternFile returns true.
        if (UIEScriptGenerator.WritePatternFile(m_cView.m_cPropDialog.m_cWnd, m_cView.m_cMainFrame.m_cCurrDir.getPath() )) {
          JOptionPane.showMessageDialog(null,"Pattern file was succesfully saved!" );
        }
        
    }
  }
  
  class FromPatternListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  
    {
      Logger.CrashLog("FROM PATTERN");
      UIWindow cWnd = m_cView.m_cPropDialog.m_cWnd;
      
      // Only Regular windows are refreshed; the pattern is looked up by the name ParsePatternName
      // extracts from the window.
      if (cWnd.m_sDefType.startsWith("Regular")) {
        UIWindow cPattern = cWnd.m_cSupervisor.GetPattern( cWnd.ParsePatternName(cWnd) );
        m_cView.m_cPropDialog.RefreshFromPattern(cPattern);
      }
    } // void actionPerformed(ActionEvent evt)  
    
  } // class FromPatternListener

  class DummyHorizontalActionListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  
    {
      UIWindow cWnd = m_cView.m_cPropDialog.m_cWnd;
      if (cWnd instanceof UIDummy) {
        // A horizontal line the full screen width and one unit high, at half the screen height; on
        // a 1024×768 screen the size is 1024×1 at (0, 384).
        cWnd.SetRealSize( new Vector(GameObject.GetScreenWidth(), 1, 0) );
        cWnd.SetRealPos( new Vector(0, GameObject.GetScreenHeight()/2, 0) );
        cWnd.SetNormalTexture( new UITexture("r",2,2,0,0,2,2) );
        // Passing the window itself makes the dialog reload its controls from the new size,
        // position and texture.
        m_cView.m_cPropDialog.RefreshFromPattern(cWnd);
      }
    } // void actionPerformed(ActionEvent evt)  
  } // class DummyHorizontal ...

  class DummyVerticalActionListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  
    {
      UIWindow cWnd = m_cView.m_cPropDialog.m_cWnd;
      if (cWnd instanceof UIDummy) {
        // A vertical line one unit wide and the full screen height, at half the screen width; on a
        // 1024×768 screen the size is 1×768 at (512, 0).
        cWnd.SetRealSize( new Vector(1, GameObject.GetScreenHeight(), 0) );
        cWnd.SetRealPos( new Vector(GameObject.GetScreenWidth()/2, 0, 0) );
        cWnd.SetNormalTexture( new UITexture("r",2,2,0,0,2,2) );
        m_cView.m_cPropDialog.RefreshFromPattern(cWnd);
      }
    } // void actionPerformed(ActionEvent evt)  
  } // class DummyVertical ...
  
  class DummyDotActionListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  
    {
      UIWindow cWnd = m_cView.m_cPropDialog.m_cWnd;
      if (cWnd instanceof UIDummy) {
        // A single one-unit point at the screen centre; on a 1024×768 screen this is (512, 384).
        cWnd.SetRealSize( new Vector(1, 1, 0) );
        cWnd.SetRealPos( new Vector(GameObject.GetScreenWidth()/2, GameObject.GetScreenHeight()/2, 0) );
        cWnd.SetNormalTexture( new UITexture("r",2,2,0,0,2,2) );
        m_cView.m_cPropDialog.RefreshFromPattern(cWnd);
      }
    } // void actionPerformed(ActionEvent evt)  
  } // class DummyDot ...
  
} // class UIEMainPropPane extends UIEPropertyPane
