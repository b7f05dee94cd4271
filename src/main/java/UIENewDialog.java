import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

/**
 * 
 * Dialog Create New
 * Jest uzywany do:
 *   stworzenia nowego interface
 *   stworzenia kopii wybranego obiektu jako wzorca
 *
 */
public class UIENewDialog extends JDialog {
  
  // Skladniki

  UIEMainFrame m_cMainFrame = null;

  // Elementy z listy Create
  
  SwEdit m_swId = null;
  JRadioButton m_swNewElem = null;
  JRadioButton m_swPatternCopy = null;
  
  // Stałe definiujące nowe elementy

  static final int CREATE_CANCEL = 0;    // Anulowanie tworzenia
  static final int CREATE_NEW_UI = 1;    // Nowy interface
  static final int CREATE_PATTERN = 2;   // Utworzenie wzorca
  
  // Zmienne
  
  String m_sNewId = "";                  // Id nowego interface
  /**
   * Stays CREATE_CANCEL unless Create is pressed, so closing the dialog any other way reads as
   * cancel.
   */
  int m_nResultType = CREATE_CANCEL;     // Typ wyniku
  
  // Komponenty
  
  ButtonGroup m_swTypeGroup = null;
  
  /**
   * Tworzy obiekt dialogu Create New
   *
   * @param frame Ramka
   * @param sTitle Tytuł dialogu
   *
   * @see JDialog::JDialog
   */
  public UIENewDialog(UIEMainFrame frame, String sTitle) {
    // Modal, so the caller's setVisible(true) blocks until Create or Cancel hides the dialog;
    // ResultType and NewId can then be read.
    super(frame, sTitle, true);
  }

  /**
   * Ustawia parametry dialogu
   *
   * @param xPos Współrzędna X lewego górnego rogu dialogu
   * @param yPos Współrzędna Y lewego górnego rogu dialogu
   * @param xSize Szerokość dialogu
   * @param ySize Wysokość dialogu
   * 
   */
  void SetParams(int xPos, int yPos, int xSize, int ySize) {
    setLocation(xPos, yPos);
    setSize(xSize,ySize);
  }

  /**
   * Ustawia dane dla dialogu NewDialog
   *
   * @param cMainFrame Ramka
   *
   */
  void SetData(UIEMainFrame cMainFrame) {
    m_cMainFrame = cMainFrame;
  }

  /**
   * Tworzy komponenty dialogu
   */
  void CreateComponents() {
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS); 
    swPane.add( Box.createVerticalStrut(10) );   
    swPane.add( MakeId() );
    swPane.add( Box.createVerticalStrut(10) );   
    swPane.add( MakeNewAndPattern() );
    swPane.add( Box.createVerticalStrut(10) );   


    
    JPanel swToolPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS);

    swToolPane.add( SwWndUtil.MakeButton(" Create ", null, new CreateListener() ), 
        BorderLayout.CENTER);
    swToolPane.add( SwWndUtil.MakeButton(" Cancel ", null, new CancelListener() ), 
        BorderLayout.CENTER);

    swPane.add(swToolPane);
    swPane.add( Box.createVerticalStrut(10) );   
    
    JRootPane swRoot = getRootPane();
    swRoot.setContentPane(swPane);

    pack();  
  }

  /**
   * Tworzy panel wprowadzenia Id
   *
   * @return Panel do wprowadzania Id nowego elementu
   */
  JPanel MakeId() {
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, " Id ", 5,5,5,5);
    m_swId = new SwEdit(swPane);
    swPane.add(m_swId);
    return swPane;
  }

  /**
   * Tworzy panel wyboru nowego obiektu
   *
   * @return Panel z wyborem nowego obiektu
   */
  JPanel MakeNewElem() {
    // Created without a title, unlike the other framed panels here.
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "", 5,5,5,5);
    m_swNewElem = SwWndUtil.MakeRadioButton(" New empty User Interface", null, null);

    swPane.add( m_swNewElem );
    
    return swPane;
  }
  
  /**
   * Tworzy panel wyboru zdefiniowania wzorca
   *
   * @return Panel z wyborem wzorca
   */
  JPanel MakePatternCopy() {
    // Its side insets are wider than the New panel's.
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.X_AXIS, "", 5,11,5,11);
    m_swPatternCopy = SwWndUtil.MakeRadioButton(" Copy of UI selected as pattern ", null, null); 

    swPane.add( m_swPatternCopy );
      
    return swPane;
  }
  
  /**
   * Umieszcza panele wyboru typu elementu w jednej ramce
   *
   * @return Panel typu elementu
   */
  JPanel MakeNewAndPattern() {
    JPanel swPane = SwWndUtil.MakeBoxPanel(BoxLayout.Y_AXIS, " Element type ", 10,10,10,10);

    swPane.add(MakeNewElem());
    swPane.add( Box.createVerticalStrut(10) );
    swPane.add(MakePatternCopy());
    
    // The group is filled only after both panels exist, because MakeNewElem and MakePatternCopy
    // create the radio buttons it holds.
    m_swTypeGroup = new ButtonGroup();
    m_swTypeGroup.add( m_swNewElem);
    m_swTypeGroup.add( m_swPatternCopy);
    // New UI is the default choice, so Create always produces a non-cancel result.
    m_swNewElem.setSelected(true);

    return swPane;
  }
  

  /** 
   * Zwraca rodzaj tworzonego elementu
   *
   * @return Typ wyniku - CREATE_NEW_UI,
   * CREATE_PATTERN lub CREATE_CANCEL
   */
  int ResultType() {
    return m_nResultType;
  }
  
  /**
   * Zwraca Id tworzonego elementu
   *
   * @return Id
   */
  String NewId() {
    return m_sNewId;
  }

  /**
   * Przywraca domyslna zawartość dialogu
   *
   */
  void Clear() {
    // Proposes an id from the frame's new-item counter, e.g. "UI_3" when the count is 3; the
    // counter is not advanced here.
    m_swId.setText( new StringBuffer("UI_").append(UIEMainFrame.m_newCount).toString());
    // Resets the result state so a previous Create does not leak into the next time the dialog is
    // shown.
    m_sNewId = "";
    m_nResultType = CREATE_CANCEL;
  }

  /**
   * Klasa oczekująca na zatwierdzenie przycisku Create
   *   
   */
  class CreateListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  {
      Logger.LogLine("CREaTE PANEL: CONFIRM");
      // The two buttons share a group, so exactly one branch runs; the id is taken as typed, even
      // if empty.
      if (m_swNewElem.isSelected()) {
        m_nResultType = CREATE_NEW_UI;
        m_sNewId = m_swId.getText();
      }
      
      if (m_swPatternCopy.isSelected()) {
        m_nResultType = CREATE_PATTERN;
        m_sNewId = m_swId.getText();
      }
      
      setVisible(false);
    }
  }
  
  /**
   * Klasa oczekująca na zatwierdzenie przycisku Cancel
   *   
   */
  class CancelListener implements ActionListener {
    public void actionPerformed(ActionEvent evt)  {
      Logger.LogLine("CANCEL CREATE");
      m_nResultType = CREATE_CANCEL;
      setVisible(false);
    }
  }

} // public class UIENewDialog extends JDialog
