/*
 * Modal dialog that edits which region of a texture image a UI element uses: either the whole
 * picture or a rectangular partition with a texture size and a frame size. SetData hands it a
 * UITexture and a frame-size Vector. UpdatePaneFromData copies these into eight numeric fields.
 * The combo box offers partitions that GetTextureList reads from the texture's ".scr" script,
 * which sits next to the texture or is found under "data" by FindTexScrPath. Picking an entry
 * fills the fields, and Set writes them back into the same two objects in place. CreateComponents
 * must run before SetData, because filling the pane uses the fields it builds.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

public class UIETextureDialog extends JDialog
{
  /**
   * Lower and upper bounds passed to SetRange on every numeric field in the dialog.
   */
  static final int MIN_POINT_VALUE = 0; 
  static final int MAX_POINT_VALUE = 2000; 

  JRadioButton    m_swPartitionTex  = null;
  JButton         m_swPartitionTexSet = null;
  JComboBox       m_swTextureList     = null;
  JRadioButton    m_swEntireTex     = null;
  SwEdit          m_swWidth         = null;
  SwEdit          m_swHeight        = null;
  SwEdit          m_swTopPointX     = null;
  SwEdit          m_swTopPointY     = null;
  SwEdit          m_swBottomPointX  = null;
  SwEdit          m_swBottomPointY  = null;
  SwEdit          m_swFrameWidth    = null;
  SwEdit          m_swFrameHeight   = null;
  

  /**
   * Texture being edited; set by SetData or created by SetListener, and modified in place when Set
   * is pressed.
   */
  UITexture       m_cTexture        = null;
  UITexture       m_cOldTexture     = null;
  /**
   * Frame size shared with the caller; Set overwrites its fX and fY in partition mode, and it must
   * be non-null whenever the texture has a rectangle.
   */
  Vector          m_vFrameSize      = null;

  /**
   * Partitions parsed from the script, in file order; combo index i maps to element i, which
   * ComboListener relies on.
   */
  java.util.Vector<TexData>           m_vTextures       = new java.util.Vector<TexData>();
  
  public UIETextureDialog( UIEMainFrame frame, String sTitle )
  {
    // Passing true makes the dialog modal, so showing it blocks the caller until Set or Cancel
    // hides it with setVisible(false).
    super( frame, sTitle, true );
  }


  void  SetParams( int xPos, int yPos, int xSize, int ySize )
  {
    setLocation( xPos, yPos );
    setSize   ( xSize, ySize );
  }

  /**
   * Stores both objects, then refreshes the fields and reloads the partition list from this
   * texture's script; both steps use components created by CreateComponents.
   */
  void	SetData( UITexture cTex, Vector cFrameSize )
  {
    m_cTexture = cTex; 
    m_vFrameSize = cFrameSize;
    
    UpdatePaneFromData();
    FillTextureCombo();
  }

  /**
   * The listener is attached before the combo is filled, which is why FillTextureCombo raises
   * m_bFillingCombo. When called from CreateComponents, m_cTexture is usually still null, so
   * nothing is parsed and the combo shows whatever m_vTextures already holds, at first nothing.
   */
  JPanel MakeTextures()
  {
    JPanel   swPane   = SwWndUtil.MakeBoxPanel( BoxLayout.X_AXIS, "", 5, 5, 5, 5  );

    m_swTextureList = new JComboBox();
    m_swTextureList.addActionListener( new ComboListener() );

    FillTextureCombo();

    swPane.add( m_swTextureList );

    return swPane;
  }
  
  /**
   * True while the combo is rebuilt. Removing items and adding the first item to an empty combo
   * change the selection and fire action events, and ComboListener ignores them so a refill does
   * not overwrite the fields with the first entry.
   */
  boolean m_bFillingCombo = false;
  void    FillTextureCombo()
  {
    int       i;
    TexData   cTex;

    m_bFillingCombo = true;
    GetTextureList();
    m_swTextureList.removeAllItems();
    for (i = 0; i < m_vTextures.size(); i++)
    {
      cTex = m_vTextures.elementAt(i);

      if( cTex.vCorner == null )
      {
        // The label is the name plus the partition corners truncated to ints, e.g. name "btn" with
        // 0,0,64,32 gives "btn  (0,0,64,32)"; entries with a corner also get " F[x,y]", e.g. "btn
        // (0,0,64,32) F[8,8]".
        m_swTextureList.addItem( cTex.sName+"  ("+(int)cTex.rPartition.fLeft+","+(int)cTex.rPartition.fTop+","+
                                 (int)cTex.rPartition.fRight+","+(int)cTex.rPartition.fBottom+")"
        );
      }
      else
      {
        m_swTextureList.addItem( cTex.sName+"  ("+(int)cTex.rPartition.fLeft+","+(int)cTex.rPartition.fTop+","+
                                 (int)cTex.rPartition.fRight+","+(int)cTex.rPartition.fBottom+") F["+(int)cTex.vCorner.fX+","+(int)cTex.vCorner.fY+"]"
        );
      }
    }
    m_bFillingCombo = false;
  }
  

  /**
   * One partition entry from the script: a name, its rectangle and an optional corner that stays
   * null for plain TexturePartition lines.
   */
  class TexData
  {                   
    String      sName       = null;
    Rect        rPartition  = null;
    Vector      vCorner     = null;
    
    TexData( String sName, int nLeft, int nTop, int nRight, int nBottom )
    { 
      this.sName = new String( sName );
      rPartition = new Rect( nLeft, nTop, nRight, nBottom ); 
    }

    TexData( String sName, int nLeft, int nTop, int nRight, int nBottom, int nCornerX, int nCornerY  )
    { 
      this.sName = new String( sName );
      rPartition = new Rect( nLeft, nTop, nRight, nBottom ); 
      // The corner is kept as a Vector with z fixed at 0; ComboListener later shows its x and y as
      // the frame width and height.
      vCorner    = new Vector( nCornerX, nCornerY, 0.0f ); 
    }
  }

  /**
   * Whole-texture size from the last TextureSize line parsed; -1 until one is seen and not reset
   * between calls, so a script without that line keeps the previous values.
   */
  int  m_nSizeX = -1;
  int  m_nSizeY = -1;
  /**
   * Rebuilds m_vTextures by walking the parsed keyword chain with GetNext and matching keywords by
   * name. The script path is the texture file name plus ".scr"; if no such file exists, the "data"
   * tree is searched. With no texture it returns before clearing, so the previous list stays.
   */
  void GetTextureList()
  {
    ParseKeyword    sKey, sRoot;
    String          sPath;
    File            cFile;

    if( m_cTexture == null )
    {
      return;
    }

    m_vTextures.removeAllElements();

    sPath = m_cTexture.m_sFileName + ".scr";

    cFile = new File( sPath );

    if( !cFile.exists() )
    {
      sPath = FindTexScrPath( "data", m_cTexture.m_sFileName );
    }

    sRoot = GameObject.ParseFile( sPath );
    if( sRoot == null )
    {
      // The list was already cleared, so after a failed parse the combo ends up empty.
      Logger.CrashLog( "No file !\n");
      return;
    }

    for (sKey = sRoot; sKey != null; sKey = sKey.GetNext())
    {
      if( sKey.Equals( "TextureSize" ))
      {
        // Parameter layout: TextureSize has width and height at 0 and 1; TexturePartition has the
        // name at 0 and left, top, right and bottom at 1 to 4; TexturePartitionWCorner adds corner
        // x and y at 5 and 6.
        m_nSizeX = sKey.GetIParam( 0 );
        m_nSizeY = sKey.GetIParam( 1 );
      }

      if( sKey.Equals( "TexturePartition" ))
      {
        m_vTextures.addElement( new TexData( sKey.GetSParam(0),
                                             sKey.GetIParam(1), sKey.GetIParam(2), sKey.GetIParam(3), sKey.GetIParam(4) )
                              );
      }

      if( sKey.Equals( "TexturePartitionWCorner" ))
      {
        m_vTextures.addElement( new TexData( sKey.GetSParam(0),
                                             sKey.GetIParam(1), sKey.GetIParam(2), sKey.GetIParam(3), sKey.GetIParam(4),
                                             sKey.GetIParam(5), sKey.GetIParam(6)
                                  )
                              );
      }
    }
  }

  /**
   * Depth-first search below sPath for an entry named sFile, ignoring case; subdirectories are
   * searched as they are met, and the first hit returns at once, so the winner depends on the
   * order listFiles returns. The result is the matching path with ".scr" appended, e.g.
   * data/ui/btn found for "btn" yields "data/ui/btn.scr". It is null when nothing matches or sPath
   * is not a directory.
   */
  String FindTexScrPath( String sPath, String sFile )
  {
    int         i;
    File		    cData;
    File[]      tFiles;
    String      sFound = null;

    cData = new File( sPath );
    if ( cData.isDirectory() )
    {
      tFiles = cData.listFiles( new MyFileNameFilter( sFile ) );

	    for( i=0; i< tFiles.length; i++ )
      {
        if( tFiles[i].isDirectory() )
        {
          Logger.CrashLog( "DIR "+tFiles[i].getPath() );
          sFound = FindTexScrPath( tFiles[i].getPath(), sFile );
          if( sFound != null )
          {
            return sFound;
          }
        }
        else
        {
          Logger.CrashLog( "FILE "+tFiles[i].getPath()+" <"+tFiles[i].getName()+">" );
          if( tFiles[i].getName().equalsIgnoreCase( sFile ) )
          {
            Logger.CrashLog( "FOUND !!! "+tFiles[i].getPath()+" <"+tFiles[i].getName()+">" );
            sFound = tFiles[i].getPath() + ".scr";
            // Stops scanning this directory; the return below passes the path up through each
            // recursive caller.
            break;
          }
        }
      }
      return sFound;
    }

    return sFound;
  }

  /**
   * Filter for FindTexScrPath that keeps directories, so the search can descend, plus any entry
   * whose name equals the target ignoring case.
   */
  class MyFileNameFilter implements FilenameFilter
  {
    String    m_sName = "";
    
    MyFileNameFilter( String sName )
    {
      m_sName = sName;
    }

    public boolean accept( File dir, String name )
    {
      File      cPath;

      // The full path is rebuilt only to test whether the entry is a directory.
      cPath = new File( dir.getPath() + "/" + name ); 

      if( name.equalsIgnoreCase( m_sName ) || cPath.isDirectory() )
      {
        return true;
      }
      else
      {
        return false;
      }
    }
  }

  
  /**
   * Builds the content pane with the parameter panels on top and Set and Cancel below. It must run
   * before SetData or show, since the listeners and UpdatePaneFromData use the fields created
   * here. The final call fills the fields from any texture already set, or zeros with Entire
   * picture selected.
   */
  void  CreateComponents()
  {                
    JPanel  swPane      = SwWndUtil.MakeBoxPanel( BoxLayout.Y_AXIS );
    JPanel  swToolPane  = SwWndUtil.MakeBoxPanel( BoxLayout.X_AXIS );
    
    swPane.add( MakeParams() );

    swPane.add( Box.createVerticalStrut( 10 ) );
    swToolPane.add( Box.createHorizontalStrut( 40 ) );
    swToolPane.add( SwWndUtil.MakeButton( "   Set   ", null, new SetListener() ), BorderLayout.CENTER );
    swToolPane.add( Box.createHorizontalStrut( 10 ) );
    swToolPane.add( SwWndUtil.MakeButton( " Cancel ", null, new CancelListener() ), BorderLayout.CENTER );
    swToolPane.add( Box.createHorizontalStrut( 40 ) );
    swPane.add( swToolPane );

    JRootPane swRoot = this.getRootPane();
    swRoot.setContentPane( swPane );

    pack();

    UpdatePaneFromData();
  }


  JPanel MakeParams()
  {
    JPanel    swPane, swEntirePane;
    ButtonGroup	m_swRole;

    swPane = SwWndUtil.MakeBoxPanel( BoxLayout.Y_AXIS, "", 20, 20, 20, 20 );

    swPane.add( MakePartition() );

    swPane.add( MakeTextures() );

    swPane.add( Box.createVerticalStrut( 10 ) );

    swEntirePane  = SwWndUtil.MakeBoxPanel( BoxLayout.X_AXIS, "", 20, 20, 20, 20 );
    m_swEntireTex = SwWndUtil.MakeRadioButton( " Entire picture ", null, new EntireListener() );
    swEntirePane.add( m_swEntireTex );
    swPane.add( swEntirePane );

    // m_swPartitionTex already exists because MakePartition ran above; grouping the two radio
    // buttons makes the choices mutually exclusive.
    m_swRole  = new ButtonGroup();
    m_swRole.add( m_swPartitionTex );  
    m_swRole.add( m_swEntireTex );  

    return swPane;
  }
  
  JPanel MakePartition()
  {
    JPanel    swPane = SwWndUtil.MakeBoxPanel( BoxLayout.Y_AXIS, "", 10, 10, 10, 10 );

    m_swPartitionTex = SwWndUtil.MakeRadioButton( " Partition ", null, new PartitionListener() );
    swPane.add( m_swPartitionTex );

    swPane.add( MakeSize() );

    swPane.add( Box.createVerticalStrut( 20 ) );
    
    swPane.add( MakeTopPoint()    );

    swPane.add( Box.createVerticalStrut( 20 ) );
    
    swPane.add( MakeBottomPoint() );

    swPane.add( Box.createVerticalStrut( 20 ) );
    
    swPane.add( MakeFrameSize() );

    return swPane;
  }

  /**
   * Each point or size panel adds a float-only, range-limited field for the first value, then one
   * for the second; MakeSize, MakeFrameSize and MakeBottomPoint follow the same pattern.
   */
  JPanel MakeTopPoint()
  {
    JPanel    swPane = SwWndUtil.MakeBoxPanel( BoxLayout.Y_AXIS, "Left,Top corner", 5, 5, 5, 5 );

    m_swTopPointX = new SwEdit( null, " X: " );
    m_swTopPointX.PutToPanel( swPane );
    m_swTopPointX.SetFloatOnly();
    m_swTopPointX.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE); 

    m_swTopPointY = new SwEdit( null, " Y: " );
    m_swTopPointY.SetFloatOnly();
    m_swTopPointY.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE); 
    m_swTopPointY.PutToPanel( swPane );


    return swPane;
  }

  JPanel MakeSize()
  {
    JPanel    swPane = SwWndUtil.MakeBoxPanel( BoxLayout.Y_AXIS, " Size ", 5, 5, 5, 5 );

    m_swWidth = new SwEdit( null, " Width: " );
    m_swWidth.PutToPanel( swPane );
    m_swWidth.SetFloatOnly();
    m_swWidth.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE); 

    m_swHeight = new SwEdit( null, " Height: " );
    m_swHeight.SetFloatOnly();
    m_swHeight.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE); 
    m_swHeight.PutToPanel( swPane );

    return swPane;
  }

  JPanel MakeFrameSize()
  {
    JPanel    swPane = SwWndUtil.MakeBoxPanel( BoxLayout.Y_AXIS, " Frame ", 5, 5, 5, 5 );

    m_swFrameWidth = new SwEdit( null, " Width: " );
    m_swFrameWidth.PutToPanel( swPane );
    m_swFrameWidth.SetFloatOnly();
    m_swFrameWidth.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE);

    m_swFrameHeight = new SwEdit( null, " Height: " );
    m_swFrameHeight.SetFloatOnly();
    m_swFrameHeight.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE); 
    m_swFrameHeight.PutToPanel( swPane );


    return swPane;
  }

  JPanel MakeBottomPoint()
  {
    JPanel    swPane = SwWndUtil.MakeBoxPanel( BoxLayout.Y_AXIS, "Right,Bottom corner" , 5, 5, 5, 5 );

    m_swBottomPointX = new SwEdit( null, " X: " );
    m_swBottomPointX.PutToPanel( swPane );
    m_swBottomPointX.SetFloatOnly();
    m_swBottomPointX.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE); 

    m_swBottomPointY = new SwEdit( null, " Y: " );
    m_swBottomPointY.SetFloatOnly();
    m_swBottomPointY.SetRange( MIN_POINT_VALUE, MAX_POINT_VALUE); 
    m_swBottomPointY.PutToPanel( swPane );
    
    return swPane;
  }

  public void show()
  {
    super.show();
  }

  /**
   * Checks the eight fields in a fixed order and stops at the first whose CheckValid fails; only
   * the Partition path of Set calls it.
   */
  boolean CheckValid()
  {
    boolean     bOK = true;

    bOK = m_swWidth.CheckValid();
    if( !bOK )
      return false;
      
    bOK = m_swHeight.CheckValid();
    if( !bOK )
      return false;

    bOK = m_swTopPointX.CheckValid();
    if( !bOK )
      return false;

    bOK = m_swTopPointY.CheckValid();
    if( !bOK )
      return false;
      
    bOK = m_swBottomPointX.CheckValid();
    if( !bOK )
      return false;

    bOK = m_swBottomPointY.CheckValid();
    if( !bOK )
      return false;

    bOK = m_swFrameWidth.CheckValid();
    if( !bOK )
      return false;

    bOK = m_swFrameHeight.CheckValid();
    if( !bOK )
      return false;


    return true;
  }

  /**
   * All eight fields are first reset to "0.0", so values from an earlier texture never remain.
   * With no texture, or a texture without a rectangle, Entire picture is selected; otherwise the
   * rectangle and frame size are shown and Partition is selected. Width and height come from the
   * texture whenever one exists.
   */
  void	UpdatePaneFromData()
  {
    m_swWidth.setText( "0.0" );
    m_swHeight.setText( "0.0" );
    m_swTopPointX.setText( "0.0" );
    m_swTopPointY.setText( "0.0" );
    m_swBottomPointX.setText( "0.0" );
    m_swBottomPointY.setText( "0.0" );
    m_swFrameWidth.setText( "0.0" );
    m_swFrameHeight.setText( "0.0" );

    if( m_cTexture == null )
    {
      m_swEntireTex.setSelected( true );
      return;
    }

    m_swWidth.setText( Float.toString( m_cTexture.m_fWidth ) );
    m_swHeight.setText( Float.toString( m_cTexture.m_fHeight ) );

    if( m_cTexture.m_rRect == null )
    {
      m_swEntireTex.setSelected( true );
      return;
    }
    
    m_swTopPointX.setText( Float.toString( m_cTexture.m_rRect.fLeft ) );
    m_swTopPointY.setText( Float.toString( m_cTexture.m_rRect.fTop ) );
    m_swBottomPointX.setText( Float.toString( m_cTexture.m_rRect.fRight ) );
    m_swBottomPointY.setText( Float.toString( m_cTexture.m_rRect.fBottom ) );
    m_swPartitionTex.setSelected( true );
    
    // The frame size is read only on this path, so m_vFrameSize may be null for whole-picture
    // textures but not here.
    m_swFrameWidth.setText( Float.toString( m_vFrameSize.fX ) );
    m_swFrameHeight.setText( Float.toString( m_vFrameSize.fY ) );
  }

  /**
   * Commits the form and hides the dialog. Entire picture clears the rectangle without validating
   * or touching size and frame. Partition validates first and keeps the dialog open on failure,
   * then writes width, height, a new Rect from the two corners and the frame size.
   */
  class SetListener implements ActionListener
  {
    public void actionPerformed( ActionEvent	 evt)
    {
      if( m_cTexture == null )
      {
        // A texture is created when none was given, so the caller reads the result from m_cTexture
        // rather than from the object it passed.
        m_cTexture = new UITexture();
      }

      if( m_swEntireTex.isSelected() )
      {
        m_cTexture.m_rRect = null;
        UIETextureDialog.this.setVisible( false );
        return;
      }

      if( !CheckValid() )
      {
        return;
      }

      m_cTexture.m_fWidth  = m_swWidth.GetFValue();
      m_cTexture.m_fHeight = m_swHeight.GetFValue();

      m_cTexture.m_rRect = new Rect( m_swTopPointX.GetFValue(), m_swTopPointY.GetFValue(),
                                     m_swBottomPointX.GetFValue(), m_swBottomPointY.GetFValue() 
                           );
      // Written into the caller's Vector in place, so the new frame size is visible to whoever
      // passed it to SetData.
      m_vFrameSize.fX = m_swFrameWidth.GetFValue();  
      m_vFrameSize.fY = m_swFrameHeight.GetFValue();
      UIETextureDialog.this.setVisible( false );
    }
  }

  class CancelListener implements ActionListener
  {
    public void actionPerformed( ActionEvent	evt)
    {
      // Hides without touching the texture or frame size; the fields keep the edits until the next
      // UpdatePaneFromData.
      UIETextureDialog.this.setVisible( false );
    }
  }

  class PartitionListener implements ActionListener
  {
    public void actionPerformed( ActionEvent	evt)
    {
      // Clicking Partition enables all eight numeric fields; EntireListener below disables the
      // same set.
      m_swWidth.setEnabled      ( true );
      m_swHeight.setEnabled     ( true );
      m_swTopPointX.setEnabled    ( true );
      m_swTopPointY.setEnabled    ( true );
      m_swBottomPointX.setEnabled ( true );
      m_swBottomPointY.setEnabled ( true );
      m_swFrameWidth.setEnabled   ( true );
      m_swFrameHeight.setEnabled  ( true );
    }
  }

  class EntireListener implements ActionListener
  {
    public void actionPerformed( ActionEvent	evt)
    {
      m_swWidth.setEnabled      ( false );
      m_swHeight.setEnabled     ( false );
      m_swTopPointX.setEnabled    ( false );
      m_swTopPointY.setEnabled    ( false );
      m_swBottomPointX.setEnabled ( false );
      m_swBottomPointY.setEnabled ( false );
      m_swFrameWidth.setEnabled   ( false );
      m_swFrameHeight.setEnabled  ( false );
    }
  }

  /**
   * Copies the chosen partition into the fields, with width and height taken from the script's
   * TextureSize rather than the partition. For example, after "TextureSize 256 128", selecting
   * "btn  (0,0,64,32) F[8,8]" sets width 256, height 128, corners 0,0 and 64,32, and frame 8,8.
   * Entries without a corner reset the frame to 0.0.
   */
  class ComboListener implements ActionListener
  {
    public void actionPerformed( ActionEvent	evt)
    {
      if( m_bFillingCombo )
        return;

      int         nSelected;
      TexData     cData;
      
      nSelected = m_swTextureList.getSelectedIndex();
      // Skips index -1, meaning no selection, and any index past the parsed list.
      if( nSelected < 0 || nSelected >= m_vTextures.size()  )
        return;

      cData = m_vTextures.elementAt( nSelected ); 

      m_swWidth.setText( String.valueOf( m_nSizeX ) );    
      m_swHeight.setText( String.valueOf( m_nSizeY ) );    
      
      m_swTopPointX.setText( String.valueOf( cData.rPartition.fLeft ) );    
      m_swTopPointY.setText( String.valueOf( cData.rPartition.fTop ) );    
      m_swBottomPointX.setText( String.valueOf( cData.rPartition.fRight ) );    
      m_swBottomPointY.setText( String.valueOf( cData.rPartition.fBottom ) );    
      
      if( cData.vCorner != null )
      {
        m_swFrameWidth.setText( String.valueOf(  cData.vCorner.fX ) );    
        m_swFrameHeight.setText( String.valueOf( cData.vCorner.fY ) );    
      }
      else
      {
        m_swFrameWidth.setText( "0.0" );    
        m_swFrameHeight.setText( "0.0" );    
      }

      // Switches the radio button to Partition so the filled values apply when Set is pressed.
      m_swPartitionTex.setSelected( true ); 
    }
  }
}
