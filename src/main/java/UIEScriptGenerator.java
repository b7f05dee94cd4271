/*
 * Turns an edited tree of UserInterface and UIWindow elements into a nested, brace-delimited text
 * script, and on the way rewrites a separate key declaration file. Init opens the output, first
 * moving an existing file into a backup folder. WriteToScript writes the header and then the
 * interface block, and WriteUI hands each child element to a type writer. That writer emits a key
 * line and then calls the shared property writers from the most derived type down to the window
 * level, whose last step recurses into the children. When an element's def type starts with
 * "Regular", a pattern element is fetched from its supervisor, and the GetPatternable helpers
 * return null for every value equal to the pattern's, so only differing properties are written.
 * All writers share m_sOutStream, which stays null until Init succeeds and is closed at the end of
 * the interface block; WritePatternFile uses a second generator instance for a separate pattern
 * script.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

//=============================================================================
// class UIEScriptGenerator
//=============================================================================
public class UIEScriptGenerator
{
    //=========================================================================
    // class data
    //=========================================================================
    boolean                             _bFindTextureIDs = true;

    /**
     * Created by Init; closing m_sOutStream also closes this stream, because a PrintStream closes
     * the stream it wraps.
     */
    FileOutputStream                    m_sFileOut      = null; // file out stream
    /**
     * Every writer prints through this stream, so Init has to succeed before any write, and while
     * it is null the first print throws NullPointerException. It is created with auto-flush on.
     * Once WriteInterface closes it, further prints are dropped without an exception, and only
     * checkError would report them.
     */
    PrintStream                         m_sOutStream    = null; // java.io.PrintStream
    /**
     * Set by Init from its argument and used there to locate the target, its backup folder and the
     * output stream.
     */
    String                              m_sFileName     = null; // full file name

    /**
     * Indent added per nesting level: a block's property lines and children are written SPACE_STEP
     * spaces deeper than its key line, so an element whose key line is at 4 spaces has its body at
     * 8.
     */
    static final int SPACE_STEP = 4;

    //=========================================================================
    // UIEScriptGenerator::Init
    //=========================================================================
    boolean Init(String sFileName) throws IOException
    {
        // Returns false in three cases, with the output stream left unopened: the user declines to
        // overwrite a read-only file, the backup folder cannot be created, or an IOException is
        // raised while opening, which is logged and swallowed here. On true, an existing file has
        // been handed to renameTo for its backup, and a fresh empty file is open for writing.
        try
        {
            Logger.CrashLog("Saving <" + sFileName + ">");
            m_sFileName = new String(sFileName);
            File cFile = new File(m_sFileName);
            // Only an existing target is checked for write access and backed up; a new path goes
            // straight to opening.
            if(cFile.exists())
            {
                if(!cFile.canWrite())
                {
                    // The dialog has no parent window. Only an explicit No aborts the save:
                    // closing the dialog returns CLOSED_OPTION, which is not NO_OPTION, so the
                    // overwrite goes ahead just as it does for Yes.
                    int nReturn = JOptionPane.showConfirmDialog(null,
                        "File is marked as READONLY, do you want to overwrite it?", "Warning",
                        JOptionPane.YES_NO_OPTION);
                    if(nReturn == JOptionPane.NO_OPTION)
                        return false;
                }

                //backup
                // The backup folder sits beside the target file.
                File cBackupDir = new File(cFile.getParent() + "/backup");
                // mkdir creates just this one folder level. An existing backup folder is reused,
                // so the backups of every save to that folder collect there.
                if(!cBackupDir.exists())
                {
                    if(!cBackupDir.mkdir())
                    {
                        JOptionPane.showMessageDialog(null,
                            "Unable to create <" + cBackupDir.getPath() + ">", "Error",
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
                // The timestamp is added to the end of this buffer and then ".bak" follows it. A
                // save of "x.ui" becomes "backup/x.ui.yyyy.MM.dd.[HH.mm.ss].bak", with the date
                // fields filled in.
                StringBuffer sBackupName = new StringBuffer(cBackupDir.getPath() + "/" +cFile.getName());
                Date         cDate       = new Date(System.currentTimeMillis());
                String       sFormat     = ".yyyy.MM.dd.[HH.mm.ss]";
                // HH gives hours on a 24-hour clock, so an afternoon save shows 14 rather than 02.
                // The dots and square brackets are not pattern letters and are copied as they
                // stand.
                SimpleDateFormat cFormat = new SimpleDateFormat(sFormat);
                // format appends its text to the end of sBackupName; this FieldPosition is only
                // required by that overload, and the position it records is not read afterwards.
                FieldPosition cFormatPos = new FieldPosition(0);
                cFormat.format(cDate, sBackupName, cFormatPos);
                sBackupName.append(".bak");
                File cBackupFile = new File(sBackupName.toString());
                // Moving the old file away lets the FileOutputStream below create a new file
                // rather than overwrite the previous content in place.
                cFile.renameTo(cBackupFile);
            }

            //open file
            m_sFileOut      = new FileOutputStream(m_sFileName);
            // Auto-flush is on, so every println pushes its line out to the file at once.
            m_sOutStream    = new PrintStream(m_sFileOut, true);
        }
        catch(IOException evt)
        {
            // The exception goes no further. Callers learn of the failure only from the false
            // result and must then skip every write, since m_sOutStream may still be null.
            Logger.CrashLog("Error initialising UIEScriptGenerator: " + evt.toString());
            return false;
        }
        return true;
    }

    //=========================================================================
    // UIEScriptGenerator::GD - Get Double digit number
    //=========================================================================
    String GD(int nNumber)
    {
        // < 10
        if(nNumber < 10)
            return "0" + nNumber;

        // Values from 0 to 9 get a leading zero, so 7 gives "07"; 10 and above come back
        // unchanged, so 12 gives "12".
        return String.valueOf(nNumber);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteHead
    //=========================================================================
    void WriteHead()
    {
        // The declaration file is rewritten on each save before the script's first line is
        // printed. WriteDefFile opens it at a path relative to the working directory, while the
        // include below names a path relative to the script.
        WriteDefFile();
        m_sOutStream.println("!Include(\"../UIDef/UI.def\")");
        m_sOutStream.println("//------ UI stuff -----------------------------");
    }

    //=========================================================================
    // UIEScriptGenerator::WriteDefFile
    //=========================================================================
    void WriteDefFile()
    {
        // Uses its own local streams and leaves m_sOutStream untouched, so the declaration file
        // and the main script are written independently.
        FileOutputStream sFileOut = null;
        PrintStream sOutStream = null;
        try
        {
            // The path is relative to the working directory of the process, and any earlier
            // content there is truncated; unlike in Init, no backup is made.
            sFileOut = new FileOutputStream("./data/menu/uidef/UI.def");
            sOutStream = new PrintStream(sFileOut, true);
        }
        catch(IOException e)
        {
        }
        // sOutStream is still null only when opening failed. The method then returns, and the main
        // script is written without a fresh declaration file.
        if(sOutStream == null)
            return;

        // Each key line below names a key and the types of its arguments. The letters match what
        // the writers emit: quoted text for s, FloatToString or concatenated numbers for f, and
        // whole numbers such as the 1 or 0 flags for i. Keys with empty parentheses, such as
        // PatternFileElem, take no arguments.
        sOutStream.println("/** * * * * * * * * * * * * * * * * * * * * * * * * *");
        sOutStream.println("*                                                   *");
        sOutStream.println("*  User Interface Script - generated by UI Editor   *");
        sOutStream.println("*                                                   *");
        sOutStream.println("* * * * * * * * * * * * * * * * * * * * * * * * * * */");
        sOutStream.println();
        sOutStream.println("//------ Key declarations --------------------------");
        sOutStream.println("!Interface(s)");
        sOutStream.println("!Window(s,s,s)");
        sOutStream.println("!Dummy(s)");
        sOutStream.println("!Static(s,s,s)");
        sOutStream.println("!ControlObject(s,s,s)");
        sOutStream.println("!Button(s,s,s,s)");
        sOutStream.println("!Edit(s,s,s,s)");
        sOutStream.println("!Menu(s,s,s)");
        sOutStream.println("!Id(s)");
        sOutStream.println("!LogicSize(f,f)");
        sOutStream.println("!LogicPos(f,f)");
        sOutStream.println("!Mouse(i)");
        sOutStream.println("!Keyboard(i)");
        sOutStream.println("!Joy(i)");
        sOutStream.println("!Visible(i)");
        sOutStream.println("!SpriteMaterial(s)");
        sOutStream.println("!Texture(s)");
        sOutStream.println("!TextureID(s)");
        sOutStream.println("!TextureAlpha(f)");
        sOutStream.println("!TextureRect(s,f,f,f,f,f,f)");
        sOutStream.println("!EditTexture(s)");
        sOutStream.println("!FrameCornerSize(i,i)");
        sOutStream.println("!Cursor(s)");
        sOutStream.println("!CursorVisible(i)");
        sOutStream.println("!EditBorderWidth(f)");
        sOutStream.println("!EditBorderSens(f)");
        sOutStream.println("!EditState(i)");
        sOutStream.println("!EditCursor(s)");
        sOutStream.println("!EditCursorSize(s)");
        sOutStream.println("!EditStateOnInit(i)");
        sOutStream.println("!EditCursorMove(s)");
        sOutStream.println("!Text(s)");
        sOutStream.println("!TextAlpha(f)");
        sOutStream.println("!TextAlpha(f)");
        sOutStream.println("!TextColor(f,f,f)");
        sOutStream.println("!TextPosFlags(i)");
        sOutStream.println("!ForceTextUpperCase()");
        sOutStream.println("!ForceTextLowerCase()");
        sOutStream.println("!TextContainsVariables()");
        sOutStream.println("!Font(s)");
        sOutStream.println("!FontScale(f)");
        sOutStream.println("!FontCharactersShiftV(f)");
        sOutStream.println("!Command(i)");
        sOutStream.println("!Notify(i)");
        sOutStream.println("!SelKeyUp(i)");
        sOutStream.println("!SelKeyDown(i)");
        sOutStream.println("!FocusSound(s)");
        sOutStream.println("!TextureHighlight(s)");
        sOutStream.println("!TextureHighlightID(s)");
        sOutStream.println("!TextureFocusAlpha(f)");
        sOutStream.println("!TextFocusAlpha(f)");
        sOutStream.println("!TextureHighlightRect(s,f,f,f,f,f,f)");
        sOutStream.println("!TextHighLightColor(f,f,f)");
        sOutStream.println("!CanFocus(i)");
        sOutStream.println("!TextureChecked(s)");
        sOutStream.println("!TextureCheckedID(s)");
        sOutStream.println("!TextureCheckedAlpha(f)");
        sOutStream.println("!TextCheckedAlpha(f)");
        sOutStream.println("!TextureCheckedRect(s,f,f,f,f,f,f)");
        sOutStream.println("!TextureDisabled(s)");
        sOutStream.println("!TextureDisabledID(s)");
        sOutStream.println("!TextureDisabledAlpha(f)");
        sOutStream.println("!TextDisabledAlpha(f)");
        sOutStream.println("!TextureDisabledRect(s,f,f,f,f,f,f)");
        sOutStream.println("!TextureHighlightCheck(s)");
        sOutStream.println("!TextureHighlightCheckID(s)");
        sOutStream.println("!TextureFocusCheckAlpha(f)");
        sOutStream.println("!TextFocusCheckAlpha(f)");
        sOutStream.println("!TextureHighlightCheckRect(s,f,f,f,f,f,f)");
        sOutStream.println("!TextDisableColor(f,f,f)");
        sOutStream.println("!TextCheckedColor(f,f,f)");
        sOutStream.println("!TextHighLightCheckColor(f,f,f)");
        sOutStream.println("!Checked(i)");
        sOutStream.println("!Disabled(i)");
        sOutStream.println("!CanCallPress(i)");
        sOutStream.println("!CanCheck(i)");
        sOutStream.println("!CallPressPeriod(f)");
        sOutStream.println("!DoubleClick(f)");
        sOutStream.println("!MouseLeaveDestroyFocus(i)");
        sOutStream.println("!CheckSound(s)");
        sOutStream.println("!MenuButton(s,s,s,s,s)");
        sOutStream.println("!TextureEdit(s)");
        sOutStream.println("!TextEditColor(f,f,f)");
        sOutStream.println("!ParentPositioning(i)");
        sOutStream.println("!OtherElemAsParentPositioning(s)");
        sOutStream.println("!PreviousElemPositioning(i)");
        sOutStream.println("!ParentAlignX(i)");
        sOutStream.println("!ParentAlignY(i)");
        sOutStream.println("!ParentSizingX(i)");
        sOutStream.println("!ParentSizingY(i)");
        sOutStream.println("!ListBoxCapacity(i)");
        sOutStream.println("!MaskTexture(s,f,f,f,f,f,f)");
        sOutStream.println("!MaskTextureID(s)");
        sOutStream.println("!PatternFile(s)");
        sOutStream.println("!PatternFileElem()");
        sOutStream.println("!FitTextSizeWithMargin(f,f)");
        sOutStream.println("!FitTextSize(i,f,f)");
        sOutStream.println();
        // The keys after this point are declared, but no writer in this class emits them: the
        // ParentCentering keys and the Hightlight spellings that sit alongside the Highlight keys
        // above.
        sOutStream.println("//FOR BACKWARD COMPATIBILITY ONLY");
        sOutStream.println("!ParentCenteringX(i)");
        sOutStream.println("!ParentCenteringY(i)");
        sOutStream.println("!TextureHightlightCheckRect(s,f,f,f,f,f,f)");
        sOutStream.println("!TextureHightlight(s)");
        sOutStream.println("!TextureHightlightRect(s,f,f,f,f,f,f)");
        sOutStream.println("!TextureHightlightCheck(s)");
        sOutStream.println();

        // Closing flushes the data and releases the declaration file; the PrintStream close also
        // closes the wrapped FileOutputStream.
        sOutStream.close();
    }

    //=========================================================================
    // UIEScriptGenerator::WriteStuff
    //=========================================================================
    void WriteStuff()
    {
    }

    //=========================================================================
    // UIEScriptGenerator::WriteInterface
    //=========================================================================
    void WriteInterface()
    {
    //!Interface(interface_id)
        WriteKeyLine("Interface", null, 0);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteToScript
    //=========================================================================
    void WriteToScript(UserInterface cUI)
    {
        // Init must have returned true first. The header goes out before the interface block, and
        // WriteInterface closes m_sOutStream at its end, so each generator instance can produce
        // only one script.
        WriteHead();
        WriteInterface(cUI, 0, false);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteKeyLine
    //=========================================================================
    void WriteKeyLine(String sKey, java.util.Vector vParams, int nSpaceCount)
    {
        // Output form: indentation, the key, then each value in double quotes, separated by
        // commas. For key Window with the values UIWindow, w1 and null, the line is
        // Window("UIWindow","w1",""); a null vector gives Window(). Each element is cast to
        // String, so any other element type throws ClassCastException.
        WriteSpace(nSpaceCount);
        m_sOutStream.print(sKey + "(");
        if(vParams != null)
        {
            for(int i = 0; i < vParams.size(); i++)
            {
                // The comma goes before every value except the first, so no trailing comma is ever
                // printed.
                if(i != 0)
                    m_sOutStream.print(",");
                String sParam = (String)vParams.elementAt(i);
                // a text never set is written empty, not as "null"
                if(sParam == null)
                    sParam = "";
                m_sOutStream.print("\"" + sParam + "\"");
            }
        }
        m_sOutStream.println(")");
    }

    //=========================================================================
    // UIEScriptGenerator::WritePatternFile
    //=========================================================================
    static boolean WritePatternFile(UIWindow cWnd, String sParentScriptFile)
    {
        // Static helper that writes one window's contents to a script of its own, named by
        // m_sPatternFile. Returns false when the window has no pattern file or an IOException
        // escapes. Otherwise it returns true, also when Init fails, in which case the user has
        // already seen an error dialog naming the pattern path.
        if(cWnd.m_sPatternFile != null)
        {
            String str = cWnd.m_sPatternFile;
            // A fresh instance keeps the caller's m_sOutStream untouched; through Init it gets its
            // own backup and its own read-only prompt.
            UIEScriptGenerator cPatternFileSaver = new UIEScriptGenerator();
            try
            {
                // For a parent script ui/main.ui and a stored pattern\btn.ui, sPath becomes
                // ui/pattern/btn.ui.
                File cFile = new File(sParentScriptFile);
                // The pattern path is stored with backslashes; they become slashes and the path is
                // taken from the parent script's folder.
                String sPath = cFile.getParent() + "/" + str.replace('\\', '/');
                cFile = new File(sPath);
                // getAbsolutePath anchors a relative result to the working directory before Init
                // stores it.
                if(cPatternFileSaver.Init(cFile.getAbsolutePath()))
                {
                    // Names UI.def with no folder, not the ../UIDef path used by WriteHead, and no
                    // declaration file is regenerated for the pattern script.
                    cPatternFileSaver.m_sOutStream.
                        println("!Include(\"UI.def\")");
                    // Passing bExternalPattern true makes WriteUI write this window's full body
                    // instead of an include line, and lets elements flagged m_bPatternFileElem
                    // through; indentation restarts at 0.
                    cPatternFileSaver.WriteUI(cWnd, 0, true);
                    // Only the pattern script's stream is closed here; the dialog branch below
                    // runs when Init returned false.
                    cPatternFileSaver.m_sOutStream.close();
                }
                else
                {
                    JOptionPane.showMessageDialog(null,
                        "Unable to save <" + str + ">", "Error",
                            JOptionPane.ERROR_MESSAGE);
                }
                return true;
            }
            catch(IOException evt)
            {
                return false;
            }
        }
        else
            return false;
    }

    //=========================================================================
    // UIEScriptGenerator::WriteUI
    //=========================================================================
    void WriteUI(UIWindow cWnd, int nSpaceCount, boolean bExternalPattern)
    {
        Logger.LogLine("in WriteUI:"+cWnd.m_sId);
        // An element with a null id is logged and skipped together with all of its children, and
        // nothing at all is written for it.
        if(cWnd.m_sId == null)
        {
            Logger.CrashLog("WARNING proba zapisu kontrolki o id == null [" + cWnd + "]");
            return;
        }

        //uziemniamy pattern file elem - wychodzimy
        if(cWnd.m_bPatternFileElem && !bExternalPattern)
            return;

        // In the main script, an element that carries a pattern file is written only as an include
        // of that path, with backslashes doubled, followed by an empty line. None of its own keys
        // or children appear there, and elements flagged m_bPatternFileElem were already skipped
        // just above in the same mode.
        String str = cWnd.m_sPatternFile;
        // The instanceof chain tests subclasses before their bases. A UIMenuButton is also a
        // UIButton, and UIButton, UIMenu and UIListBox are all UIControlObject, so moving a base
        // test earlier would send a subclass to the base writer and drop its extra keys. An
        // element that is only a UIWindow reaches WriteWindow.
        if((str != null) && !bExternalPattern)
        {
            //write include def file
            WriteSpace(nSpaceCount);
            m_sOutStream.println("!Include(\""+MakeCorrectPath(str)+"\")");
            m_sOutStream.println("");
        }
        else if(cWnd instanceof UIListBox)
            WriteListBox((UIListBox)cWnd, nSpaceCount, bExternalPattern);
        else if(cWnd instanceof UIMenuButton)
            WriteMenuButton((UIMenuButton)cWnd, nSpaceCount, bExternalPattern);
        else if(cWnd instanceof UIButton)
            WriteButton((UIButton)cWnd, nSpaceCount, bExternalPattern);
        else if(cWnd instanceof UIMenu)
            WriteMenu((UIMenu)cWnd, nSpaceCount, bExternalPattern);
        else if(cWnd instanceof UIControlObject)
            WriteControlObject((UIControlObject)cWnd, nSpaceCount, bExternalPattern);
        else if(cWnd instanceof UIStatic)
            WriteStatic((UIStatic)cWnd, nSpaceCount, bExternalPattern);
        else if(cWnd instanceof UIDummy)
            WriteDummy(cWnd, nSpaceCount, bExternalPattern);
        else if(cWnd instanceof UIWindow)
            WriteWindow(cWnd, nSpaceCount, bExternalPattern); 
    }

    //=========================================================================
    // UIEScriptGenerator::WriteInterface
    //=========================================================================
    void WriteInterface(UserInterface cUI, int nSpaceCount, boolean bExternalPattern)
    {
        // The interface line takes the indent given by the caller, and its body goes SPACE_STEP
        // deeper. A null m_sId leaves the value list empty, which gives the line Interface().
        Logger.LogLine("Write INTERFACE :" + cUI.m_sId);
    //!Interface(interface_id)
        java.util.Vector vKey = new java.util.Vector();
        if(cUI.m_sId != null)
            vKey.addElement(cUI.m_sId);
        WriteKeyLine("Interface", vKey, nSpaceCount);
    //{
        WriteSpace(nSpaceCount);
        // Property groups run from control keys to window keys, and WriteWindowStuff writes every
        // child element at its end. The UserInterface-only keys, such as EditTexture and the
        // cursors, therefore come after all children inside the block. The pattern argument is
        // null throughout.
        m_sOutStream.println("{");
        //StuffWytepowywany kolejno przez hierarchie klas
        //ControlObject
        WriteControlObjectStuff(cUI, nSpaceCount +SPACE_STEP, null, bExternalPattern);
        //Static
        WriteStaticStuff(cUI, nSpaceCount +SPACE_STEP, null);
        //Window
        WriteWindowStuff(cUI, nSpaceCount+SPACE_STEP, null, bExternalPattern);
        //UserInterface
        WriteUserInterfaceStuff(cUI, nSpaceCount+SPACE_STEP, null);
    //}
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}");

        // Closing here ends the save: the stream and the file under it are released, so nothing
        // more can reach the script after the interface block.
        m_sOutStream.close();
    }

    //=========================================================================
    // UIEScriptGenerator::WriteUserInterfaceStuff - stuff only for UserInterface
    // class here
    //=========================================================================
    void WriteUserInterfaceStuff(UserInterface cUI, int nSpaceCount,
        UIWindow cPattern)
    {
        // Each key is written only when its value is present, and texture names pass through
        // MakeCorrectPath so their backslashes are doubled. Nothing here is compared with a
        // pattern.
        String str = null;
        //EditTexture(texture_name)
        str = cUI.m_sEditTexName;
        if(str != null)
        {
            // Printing a newline string with println emits two line breaks, so two empty lines
            // separate EditTexture from the children written before it.
            m_sOutStream.println("\n");
            WriteSpace(nSpaceCount);
            m_sOutStream.println("EditTexture(\""+MakeCorrectPath(str)+"\")");
        }
        //EditBorderWidth(border_width)
        String sFloat = null;
        // FloatToString never returns null, so EditBorderWidth, and EditBorderSens below, are
        // written on every save, unlike the texture keys around them.
        sFloat = FloatToString(cUI.m_fEditBorderWidth);
        if(sFloat  != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("EditBorderWidth("+sFloat+")");
        }
        //EditBorderSens(border_sens)
        sFloat = null;
        sFloat = FloatToString(cUI.m_fEditBorderSens);
        if(sFloat != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("EditBorderSens("+sFloat+")");
        }
        //EditCursor(texture_name)
        str = null;
        str = cUI.m_sCursorOutsideEditTex;
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("EditCursor(\""+MakeCorrectPath(str)+"\")");
        }
        //EditCursorSize(texture_name)
        str = null;
        str = cUI.m_sCursorSizeTex ;
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("EditCursorSize(\""+MakeCorrectPath(str)+"\")");
        }
        //EditCursorMove(texture_name)
        str = null;
        str = cUI.m_sCursorMoveTex;
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("EditCursorMove(\""+MakeCorrectPath(str)+"\")");
        }
        //Cursor(texture_name)
        str = null;
        str = cUI.m_sCursorTex;
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Cursor(\""+MakeCorrectPath(str)+"\")");
        }
    }

    //=========================================================================
    // UIEScriptGenerator::WriteDummy
    //=========================================================================
    void WriteDummy(UIWindow cWnd, int nSpaceCount, boolean bExternalPattern)
    {
        // Dummy takes only the id. Its body holds the window keys and children, and there is no
        // pattern lookup, so the pattern argument is null.
        Logger.LogLine("Write DUMMY :" + cWnd.m_sId);
    //!Dummy(dummy_id)
        java.util.Vector vKey = new java.util.Vector();
        vKey.addElement(cWnd.m_sId);
        // A line holding a single space separates each element from what precedes it; every type
        // writer starts with the same line.
        m_sOutStream.println(" ");
        WriteKeyLine("Dummy", vKey, nSpaceCount);
    //{
        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //Window
        WriteWindowStuff(cWnd,nSpaceCount + SPACE_STEP, null, bExternalPattern);
    //}
        WriteSpace(nSpaceCount);
        // The closing brace is followed by a // trailer naming the class and id, for example }//
        // [UIDummy] d1.
        m_sOutStream.println("}// [" + cWnd.m_sClassName + "] " + cWnd.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteWindow
    //=========================================================================
    void WriteWindow(UIWindow cWnd, int nSpaceCount, boolean bExternalPattern)
    {
        Logger.LogLine("Write WINDOW :" + cWnd.m_sId);
    //!Window(class,window_id,pattern_file_def)
        java.util.Vector vKey = new java.util.Vector();
        // The values are class name, id and def type, in that order; a null among them is printed
        // as an empty quoted value.
        vKey.addElement(cWnd.m_sClassName);
        vKey.addElement(cWnd.m_sId);
        vKey.addElement(cWnd.m_sDefType);
        m_sOutStream.println(" ");
        WriteKeyLine("Window", vKey, nSpaceCount);
    //{
        UIWindow cPattern = null;
        // m_sDefType must not be null, since startsWith is called on it; every writer in this
        // class makes the same call on its element's def type.
        String sMode = cWnd.m_sDefType;
        if(sMode.startsWith("Regular"))
        {
            // Regular elements need their pattern, which is looked up through the supervisor by
            // the name ParsePatternName derives. If none is found, the method returns after the
            // key line, so no braces or body are written for this element.
            cPattern = cWnd.m_cSupervisor.GetPattern(cWnd.ParsePatternName(cWnd));
            if(cPattern == null)
                return;
        }

        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //Window
        cWnd.getClass();
        // cPattern is null for non-Regular elements, and WriteWindowStuff reads it only on its
        // Regular branches.
        WriteWindowStuff(cWnd,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //[class] id
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}// [" + cWnd.m_sClassName + "] " + cWnd.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteWindowStuff
    //=========================================================================
    void WriteWindowStuff(UIWindow cWnd, int nSpaceCount, UIWindow cPattern,
        boolean bExternalPattern)
    {
    //only writes stuff used (or different) wrt pattern
        String sMode = cWnd.m_sDefType;
        // Two modes run through every key. For a Regular element, a value is written only when it
        // differs from cPattern's; any other def type writes each key from its own value. In
        // Regular mode cPattern must be non-null, because its fields are read without checks.
        String sX = null;
        String sY = null;

        //PatternFile(File_name) tez dla dzieci
        String str = null;
        // PatternFile is written from the element's own value in both modes, never compared with
        // the pattern, and with backslashes doubled.
        str = cWnd.m_sPatternFile;
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("PatternFile(\"" +MakeCorrectPath(str)+ "\")");
        }

        // The marker PatternFileElem() is written with no arguments whenever
        // IsAnExternalPatternChild reports true, whatever the def type.
        if(cWnd.IsAnExternalPatternChild())
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("PatternFileElem()");
        }

        //Mouse(enabled)
        String sFlag = null;
        // Example: a Regular element with mouse on, against a pattern with mouse on, gives null
        // and no Mouse line; mouse off against a pattern with it on gives Mouse(0). Any other def
        // type always writes Mouse(1) or Mouse(0). GetPatternableBool and
        // GetPatternableBoolWithSign return the same strings, so the choice between them changes
        // nothing in the output.
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBool(cWnd.m_bProcessingMouse, cPattern.m_bProcessingMouse);
        else
            sFlag = cWnd.m_bProcessingMouse?"1":"0";

        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Mouse(" + sFlag + ")");
        }

        //Keyboard(enabled)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBool(cWnd.m_bProcessingKb, cPattern.m_bProcessingKb);
        else
            sFlag = cWnd.m_bProcessingKb?"1":"0";

        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Keyboard(" +sFlag+ ")");
        }

        //Joy(enabled)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cWnd.m_bProcessingJoy, cPattern.m_bProcessingJoy);
        else
            sFlag = cWnd.m_bProcessingJoy?"1":"0";

        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Joy(" +sFlag+ ")");
        }

        //Visible(isVisible)
        sFlag = null;
        // The log lines in this block only report which mode the interface itself is in; the
        // Visible key follows the same rule as Mouse.
        if(sMode.startsWith("Regular"))
        {
            if(cWnd instanceof UserInterface)
                Logger.LogLine("INTERFEJS REGULARNY");
            sFlag = GetPatternableBoolWithSign(cWnd.m_bVisible, cPattern.m_bVisible);
        }
        else
        {
            sFlag = cWnd.m_bVisible?"1":"0";
            if(cWnd instanceof UserInterface)
                Logger.LogLine("INTERFEJS SPECYFICZNY ma visible: " + sFlag);
        }

        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Visible(" +sFlag+ ")");
        }

        //ParentPositioning(1)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cWnd.m_bParentPositioning, cPattern.m_bParentPositioning);
        else
            sFlag = cWnd.m_bParentPositioning ? "1" : "0";

        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("ParentPositioning(" + sFlag + ")");
        }

        //PreviousElemPositioning(1)
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cWnd.m_bPreviousElemPositioning, cPattern.m_bPreviousElemPositioning);
        else
            sFlag = cWnd.m_bPreviousElemPositioning ? "1" : "0";
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("PreviousElemPositioning(" + sFlag + ")");
        }

        //OtherElemAsParentPositioning(1)
        sFlag = null;
        // The other element's name is compared as a string. When the element has none, the key is
        // left out in both modes, because GetPatternableString returns null for a null value. The
        // name is quoted but not path-corrected.
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableString(cWnd.GetOtherElemAsParentForPositioning(),
                cPattern.GetOtherElemAsParentForPositioning());
        else
            sFlag = cWnd.GetOtherElemAsParentForPositioning();
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("OtherElemAsParentPositioning(\"" + sFlag + "\")");
        }

        //ParentAlignX(1)
        sFlag = null;
        // Alignment values are whole numbers compared exactly; outside Regular mode they are
        // written even when they are 0.
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableInteger(cWnd.m_nParentAlignX, cPattern.m_nParentAlignX);
        else
            sFlag = String.valueOf(cWnd.m_nParentAlignX);
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("ParentAlignX(" + sFlag + ")");
        }

        //ParentAlignY(1)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableInteger(cWnd.m_nParentAlignY, cPattern.m_nParentAlignY);
        else
            sFlag = String.valueOf(cWnd.m_nParentAlignY);
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("ParentAlignY(" + sFlag + ")");
        }

        //ParentSizingX(1)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cWnd.m_bParentSizingX, cPattern.m_bParentSizingX);
        else
            sFlag = cWnd.m_bParentSizingX ? "1" : "0";
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("ParentSizingX(" + sFlag + ")");
        }

        //ParentSizingY(1)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cWnd.m_bParentSizingY, cPattern.m_bParentSizingY);
        else
            sFlag = cWnd.m_bParentSizingY ? "1" : "0";
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("ParentSizingY(" + sFlag + ")");
        }

        //FrameCornerSize(x,y)
        String sInteger = null;
        sX = null;
        sY = null;
        // FrameCornerSize needs both components above 0, and each is cut to an int, so 3.7 is
        // written as 3. In Regular mode the pair is written whenever either part differs: window
        // 8,4 against pattern 8,6 gives a null X and "4" for Y, X is refilled from the window, and
        // the line is FrameCornerSize(8,4). Equal pairs give nothing, and a pattern with no corner
        // size writes both.
        if(cWnd.m_vFrameCornerSize != null &&
            cWnd.m_vFrameCornerSize.fX > 0 && cWnd.m_vFrameCornerSize.fY > 0)
        {
            if(sMode.startsWith("Regular"))
            {
                if(cPattern.m_vFrameCornerSize != null)
                {
                    sX = GetPatternableInteger((int)cWnd.m_vFrameCornerSize.fX, (int)cPattern.m_vFrameCornerSize.fX);
                    sY = GetPatternableInteger((int)cWnd.m_vFrameCornerSize.fY, (int)cPattern.m_vFrameCornerSize.fY);
                }
                else
                {
                    sX = String.valueOf((int)cWnd.m_vFrameCornerSize.fX);
                    sY = String.valueOf((int)cWnd.m_vFrameCornerSize.fY);
                }
                if(sX != null || sY != null)
                {
                    if(sX == null)
                        sX = ""+(int)cWnd.m_vFrameCornerSize.fX;
                    if(sY == null)
                        sY = ""+(int)cWnd.m_vFrameCornerSize.fY;
                }
            }
            else
            {
                sX = ""+(int)cWnd.m_vFrameCornerSize.fX;
                sY = ""+(int)cWnd.m_vFrameCornerSize.fY;
            }
        }
        if(sX != null && sY != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("FrameCornerSize(" + sX + "," + sY + ")");
        }

        //SpriteMaterial()
        str = null;
        UITexture cTex = null;
        // SpriteMaterial is considered only when the element has one. In Regular mode a value
        // equal to the pattern's is dropped, and the name written is path-corrected.
        if(cWnd.m_sSpriteMaterial != null)
        {
            if(sMode.startsWith("Regular"))
                str = GetPatternableString(cWnd.m_sSpriteMaterial, cPattern.m_sSpriteMaterial);
            else
                str = cWnd.m_sSpriteMaterial;
            
            if(str != null)
            {
                WriteSpace(nSpaceCount);
                m_sOutStream.println("SpriteMaterial(\"" + MakeCorrectPath(str) + "\")");
            }
        }

         //TextureID
        if(cWnd.m_cNormalTexture != null &&
            cWnd.m_cNormalTexture.GetName() == null && _bFindTextureIDs)
        {
            // Runs when the texture has no name and _bFindTextureIDs is set. If the texture
            // manager finds a matching defined texture, that name is copied into the element's own
            // texture object, so the model itself changes and the texture goes out as TextureID
            // from then on. Otherwise a log line is written, and the texture is written by file
            // below.
            UITexture cDef = Module.ms_TextureManager.FindTexture(
                cWnd.m_cNormalTexture);
            if(cDef != null)
            {
               cWnd.m_cNormalTexture.m_sName = cDef.GetName();
            }
            else
            {
                Logger.LogLine("UNDEFINED NORMAL TEXTURE FOR " + cWnd.m_sId +
                    " " + cWnd.m_cNormalTexture);
            }
        }

        //Texture(texturefilename)
        str = null;
        // A named texture is written as TextureID, with the name quoted as it stands and not
        // path-corrected. In Regular mode the name is compared with the pattern's only when the
        // pattern has a normal texture; if it has none, the name is always written.
        if(cWnd.m_cNormalTexture != null)
        {
            if(cWnd.m_cNormalTexture.GetName() != null)
            {
                //TextureID(texture_name)
                if(sMode.startsWith("Regular") && cPattern.m_cNormalTexture != null)
                    str = GetPatternableString(cWnd.m_cNormalTexture.GetName(), cPattern.m_cNormalTexture.GetName());
                else
                    str = cWnd.m_cNormalTexture.GetName();
                
                if(str != null)
                {
                    WriteSpace(nSpaceCount);
                    m_sOutStream.println("TextureID(\"" + str + "\")");
                }
            }
            else
            {
            //normal "texture"(texturefilename)
                if(sMode.startsWith("Regular"))
                    cTex = GetPatternableTexture(cWnd.m_cNormalTexture, cPattern.m_cNormalTexture);
                else
                    cTex = cWnd.m_cNormalTexture;
                
                // GetPatternableTexture returns null when the texture matches the pattern's by
                // UITexture.Equal, which removes the texture key for this element altogether.
                if(cTex != null) str = cTex.m_sFileName;
                // str is cleared before this key, so when cTex is null the SpriteMaterial value
                // is not written as a texture file name.
                if(str != null)
                {
                    //texturerect(texturefilename,width,height,left,top,right,bottom)
                    WriteSpace(nSpaceCount);
                    // Without a rectangle only the path is written. With one, TextureRect lists
                    // the path, then width and height, then left, top, right and bottom. A 256 by
                    // 128 image cut at 0,0,64,32 gives the numbers in the order 256, 128, 0, 0,
                    // 64, 32, each in the form that string concatenation produces rather than
                    // FloatToString.
                    if(cTex.m_rRect == null)
                        m_sOutStream.println("Texture(\"" + MakeCorrectPath(str) + "\")");
                    else
                        m_sOutStream.println("TextureRect(\"" + MakeCorrectPath(str)
                            + "\"" + "," + cTex.m_fWidth + "," + cTex.m_fHeight + ","
                            + cTex.m_rRect.fLeft + "," + cTex.m_rRect.fTop + ","
                            + cTex.m_rRect.fRight +"," + cTex.m_rRect.fBottom
                            + ")");
                }
            }
        }

         //MaskTextureID
        if(cWnd.m_cMaskTexture != null &&
            cWnd.m_cMaskTexture.GetName() == null && _bFindTextureIDs)
        {
            // The same ID lookup as for the normal texture, applied to the mask: a found
            // definition names the mask texture in the model, so the mask goes out as
            // MaskTextureID.
            UITexture cDef = Module.ms_TextureManager.FindTexture(
                cWnd.m_cMaskTexture);
            if(cDef != null)
            {
               cWnd.m_cMaskTexture.m_sName = cDef.GetName();
            }
            else
            {
                Logger.LogLine("UNDEFINED MASK TEXTURE FOR " + cWnd.m_sId +
                    " " + cWnd.m_cMaskTexture);
            }
        }

        //MaskTexture
        str = null;
        // Mask keys follow the same choice as the normal texture: a name gives MaskTextureID, and
        // otherwise the file path is written with its size and rectangle.
        if(cWnd.m_cMaskTexture != null)
        {
            if(cWnd.m_cMaskTexture.GetName() != null)
            {
                //MaskTextureID(texture_name)
                if(sMode.startsWith("Regular") && cPattern.m_cMaskTexture != null)
                    str = GetPatternableString(cWnd.m_cMaskTexture.GetName(), cPattern.m_cMaskTexture.GetName());
                else
                    str = cWnd.m_cMaskTexture.GetName();
                
                if(str != null)
                {
                    WriteSpace(nSpaceCount);
                    m_sOutStream.println("MaskTextureID(\"" + str + "\")");
                }
            }
            else
            {
            //mask texture "texture"(texturefilename)
                if(sMode.startsWith("Regular"))
                    cTex = GetPatternableTexture(cWnd.m_cMaskTexture, cPattern.m_cMaskTexture);
                else
                    cTex = cWnd.m_cMaskTexture;
                
                if(cTex != null) str = cTex.m_sFileName;
                if(str != null)
                {
                    //texturerect(texturefilename,width,height,left,top,right,bottom)
                    WriteSpace(nSpaceCount);
                    // The loader reads a mask only from MaskTexture, so a mask with no rectangle
                    // goes out with the rectangle of the whole texture.
                    if(cTex.m_rRect == null)
                        m_sOutStream.println("MaskTexture(\"" + MakeCorrectPath(str)
                            + "\"" + "," + cTex.m_fWidth + "," + cTex.m_fHeight + ",0.0,0.0,"
                            + cTex.m_fWidth + "," + cTex.m_fHeight + ")");
                    else
                        m_sOutStream.println("MaskTexture(\"" + MakeCorrectPath(str)
                            + "\"" + "," + cTex.m_fWidth + "," + cTex.m_fHeight + ","
                            + cTex.m_rRect.fLeft + "," + cTex.m_rRect.fTop + ","
                            + cTex.m_rRect.fRight +"," + cTex.m_rRect.fBottom
                            + ")");
                    }
            }
        }

        //TextureAlpha(alpha)
        str = null;
        // Outside Regular mode the alpha always goes out through FloatToString, so even an
        // unchanged default alpha appears in the script.
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cWnd.m_fTextureAlpha, cPattern.m_fTextureAlpha);
        else
            str = FloatToString(cWnd.m_fTextureAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextureAlpha(" +str+ ")");
        }

        //!LogicSize(fX,fY)
        sX = null;
        sY = null;
        // Logic size and position are written as pairs. In Regular mode, if either axis differs
        // from the pattern, both axes are written, the equal one refilled from the element; if
        // both match, nothing is written. m_vLogicSize and m_vLogicPos are read without null
        // checks in either mode, so every element needs both set.
        if(sMode.startsWith("Regular"))
        {
            sX = GetPatternableFloat(cWnd.m_vLogicSize.fX, cPattern.m_vLogicSize.fX);
            sY = GetPatternableFloat(cWnd.m_vLogicSize.fY, cPattern.m_vLogicSize.fY);
            if(sX != null || sY != null)
            {
                if(sX == null)
                    sX = FloatToString(cWnd.m_vLogicSize.fX);
                if(sY == null)
                    sY = FloatToString(cWnd.m_vLogicSize.fY);
            }
        }
        else
        {
            sX = FloatToString(cWnd.m_vLogicSize.fX);
            sY = FloatToString(cWnd.m_vLogicSize.fY);
        }
        
        if(sX != null && sY != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("LogicSize(" + sX + "," + sY + ")");
        }

        //!LogicPos(x,y)
        sX = null;
        sY = null;
        // Example: a position of 10.5,20 against a pattern at 10.5,0 gives a null X and "20.0" for
        // Y, X is refilled, and the line is LogicPos(10.5,20.0).
        if(sMode.startsWith("Regular"))
        {
            sX = GetPatternableFloat(cWnd.m_vLogicPos.fX, cPattern.m_vLogicPos.fX);
            sY = GetPatternableFloat(cWnd.m_vLogicPos.fY, cPattern.m_vLogicPos.fY);
            if(sX != null || sY != null)
            {
                if(sX == null)
                    sX = FloatToString(cWnd.m_vLogicPos.fX);
                if(sY == null)
                    sY = FloatToString(cWnd.m_vLogicPos.fY);
            }
        }
        else
        {
            sX = FloatToString(cWnd.m_vLogicPos.fX);
            sY = FloatToString(cWnd.m_vLogicPos.fY);
        }

        if(sX != null && sY != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("LogicPos(" + sX + "," + sY + ")");
        }
        
        //CHILD DEFINITIONS
        int cnt = cWnd.m_vChildWindows.size();
        // Children are written at this block's indentation, so they nest inside the parent's
        // braces after all of its own keys, in vector order. Each goes through WriteUI with the
        // same bExternalPattern, so the pattern-file rules apply at every depth.
        for(int i = 0; i < cnt; i++)
        {
            UIWindow wndChild = (UIWindow)cWnd.m_vChildWindows.elementAt(i);
            WriteUI(wndChild, nSpaceCount, bExternalPattern);
        }
    }

    //=========================================================================
    // UIEScriptGenerator::WriteStatic
    //=========================================================================
    void WriteStatic(UIStatic cStatic, int nSpaceCount, boolean bExternalPattern)
    {
        Logger.LogLine("Write STATIC :" + cStatic.m_sId);
    //!Static(class,static_id,pattern_file_def)
        java.util.Vector vKey = new java.util.Vector();
        vKey.addElement(cStatic.m_sClassName);
        vKey.addElement(cStatic.m_sId);
        vKey.addElement(cStatic.m_sDefType);
        m_sOutStream.println(" ");
        WriteKeyLine("Static", vKey, nSpaceCount);
    //{
        UIStatic cPattern = null;
        String sMode = cStatic.m_sDefType;
        if(sMode.startsWith("Regular"))
        {
            Logger.LogLine("Probuje wziac wzorzec " +
            UITool.PatternName(cStatic.m_sClassName) +
            " od " + cStatic.m_cSupervisor.m_sId);
            // The pattern found is cast to UIStatic, so a pattern of any other class throws
            // ClassCastException; a missing pattern ends the element after its key line, with no
            // body.
            cPattern = (UIStatic)cStatic.m_cSupervisor.
                GetPattern(cStatic.ParsePatternName(cStatic));
            if(cPattern == null)
                return;
            else
                Logger.LogLine("Pattern !=null");
        }

        // Static keys are written before window keys, so the text settings precede position,
        // textures and child elements inside the block.
        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //Static
        WriteStaticStuff(cStatic,nSpaceCount + SPACE_STEP, cPattern);
        //Window
        WriteWindowStuff(cStatic,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //[class] id
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}// [" + cStatic.m_sClassName + "] " + cStatic.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteStaticStuff
    //=========================================================================
    void WriteStaticStuff(UIStatic cStatic, int nSpaceCount, UIStatic cPattern)
    {
        String sMode = cStatic.m_sDefType;

        // Text is chosen here but written later, after the case and variable flags, so those flags
        // always precede Text in the block.
        String str = null;

        //Text(text_to_display)
        if(sMode.startsWith("Regular"))
            str = GetPatternableString(cStatic.m_sText, cPattern.m_sText);
        else
            str = cStatic.m_sText;
        
        //ForceTextUpperCase() / ForceTextLowerCase()
        switch(cStatic.m_nForceTextUpperLowerCase)
        {
            // 1 forces upper case and 2 lower case; any other value writes neither key. These
            // flags, like TextContainsVariables below, are written from the element alone in both
            // modes and never compared with a pattern.
            case 1:
                WriteSpace(nSpaceCount);
                m_sOutStream.println("ForceTextUpperCase()");
                break;
            case 2:
                WriteSpace(nSpaceCount);
                m_sOutStream.println("ForceTextLowerCase()");
                break;
            default:
                break;
        }

        //TextContainsVariables()
        if(cStatic.m_bTextContainsVariables)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextContainsVariables()");
        }

        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Text(\"" + str + "\")");
        }

        //TextAlpha(alpha)
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cStatic.m_fTextAlpha, cPattern.m_fTextAlpha);
        else
            str = FloatToString(cStatic.m_fTextAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextAlpha(" +str+ ")");
        }

        //TextColor(r,g,b)
        String sR = null;
        String sB = null;
        String sG = null;
        // Colour channels are compared with the pattern only when both colours exist. WriteColor
        // then refills the equal channels from the element, so window 1,0.5,0 against pattern
        // 1,1,0 yields only sG and still writes TextColor(1.0,0.5,0.0). With no pattern colour, or
        // outside Regular mode, the channels are concatenated directly, so a tiny value shows in
        // exponent form such as 1.0E-5 rather than the 0.0 FloatToString gives.
        if(sMode.startsWith("Regular") && cPattern.m_vTextColor != null &&
            cStatic.m_vTextColor != null)
        {
            sR = GetPatternableFloat(cStatic.m_vTextColor.fX, cPattern.m_vTextColor.fX);
            sG = GetPatternableFloat(cStatic.m_vTextColor.fY, cPattern.m_vTextColor.fY);
            sB = GetPatternableFloat(cStatic.m_vTextColor.fZ, cPattern.m_vTextColor.fZ);
        }
        else if(cStatic.m_vTextColor != null)
        {
            sR = "" + cStatic.m_vTextColor.fX;
            sG = "" + cStatic.m_vTextColor.fY;
            sB = "" + cStatic.m_vTextColor.fZ;
        }

        WriteColor("TextColor", sR, sG, sB, cStatic.m_vTextColor, nSpaceCount);

        //Font(font_id)
        str = null;
        // When the original font id is set, it is written in place of m_sFontId; in Regular mode
        // it is compared with the pattern's original id, not with its current one.
        if(cStatic.m_sOriginalFontId != null)
        {
            if(sMode.startsWith("Regular"))
                str = GetPatternableString(cStatic.m_sOriginalFontId, cPattern.m_sOriginalFontId);
            else
                str = cStatic.m_sOriginalFontId;
        }
        else
        {
            if(sMode.startsWith("Regular"))
                str = GetPatternableString(cStatic.m_sFontId, cPattern.m_sFontId);
            else
                str = cStatic.m_sFontId;
        }

        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Font(\"" + MakeCorrectPath(str) + "\")");
        }

        //FontScale(value)
        String sFloat = null;
        // Outside Regular mode FontScale is left out at the value 1, so only a changed scale
        // appears. In Regular mode it is written whenever it differs from the pattern's, 1
        // included.
        if(sMode.startsWith("Regular"))
            sFloat = GetPatternableFloat(cStatic.m_fFontScale, cPattern.m_fFontScale);
        else if(cStatic.m_fFontScale != 1)
            sFloat = FloatToString(cStatic.m_fFontScale);
        
        if(sFloat != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("FontScale(" + sFloat + ")");
        }

        //TextPosFlags(pos_flags)
        String sInteger = null;
        // Outside Regular mode TextPosFlags is always written, even as 0.
        if(sMode.startsWith("Regular"))
            sInteger = GetPatternableInteger(
                cStatic.m_nTextPosFlags, cPattern.m_nTextPosFlags);
        else
            sInteger = "" + cStatic.m_nTextPosFlags;
        
        if(sInteger != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextPosFlags(" + sInteger + ")");
        }

        //FontCharactersShiftV(flt)
        sFloat = null;
        // Outside Regular mode the shift is written only when it is non-zero, and by plain
        // concatenation rather than FloatToString.
        if(sMode.startsWith("Regular"))
            sFloat = GetPatternableFloat(
                cStatic.m_fFontCharactersShiftV,
                cPattern.m_fFontCharactersShiftV);
        else if(cStatic.m_fFontCharactersShiftV != 0.f)
            sFloat = "" + cStatic.m_fFontCharactersShiftV;
        
        if(sFloat != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("FontCharactersShiftV(" + sFloat + ")");
        }

        //FitTextSize(flag,marginX,marginY)
        if(sMode.startsWith("Regular"))
        {
            GetPatternableBool(cStatic.m_bFitTextSize, cPattern.m_bFitTextSize);
            // Four cases. Element off with the pattern on writes FitTextSize(0,0.0,0.0) to switch
            // it off; element on with the pattern off writes 1 with the element's margins; both on
            // compares the margins and writes both if either differs; both off writes nothing.
            if(!cStatic.m_bFitTextSize && cPattern.m_bFitTextSize)
            {
                WriteSpace(nSpaceCount);
                m_sOutStream.println("FitTextSize(0,0.0,0.0)");
            }
            else if(cStatic.m_bFitTextSize && !cPattern.m_bFitTextSize)
            {
                WriteSpace(nSpaceCount);
                m_sOutStream.println("FitTextSize(1," +
                    cStatic.m_vFitTextSizeMargin.fX + "," + cStatic.m_vFitTextSizeMargin.fY + ")");
            }
            else if(cStatic.m_bFitTextSize && cPattern.m_bFitTextSize)
            {
                //compare margins, as usual
                String sX = GetPatternableFloat(
                    cStatic.m_vFitTextSizeMargin.fX, cPattern.m_vFitTextSizeMargin.fX);
                String sY = GetPatternableFloat(
                    cStatic.m_vFitTextSizeMargin.fY, cPattern.m_vFitTextSizeMargin.fY);
                if(sX != null || sY != null)
                {
                    if(sX == null)
                        sX = FloatToString(cStatic.m_vFitTextSizeMargin.fX);
                    if(sY == null)
                        sY = FloatToString(cStatic.m_vFitTextSizeMargin.fY);
                    WriteSpace(nSpaceCount);
                    m_sOutStream.println("FitTextSize(1," + sX + "," + sY + ")");
                }
            }

        }
        else
        {
            // Outside Regular mode only an enabled fit is written, with both margins; a disabled
            // one leaves the key out.
            if(cStatic.m_bFitTextSize)
            {
                WriteSpace(nSpaceCount);
                m_sOutStream.println("FitTextSize(1," +
                    cStatic.m_vFitTextSizeMargin.fX + "," + cStatic.m_vFitTextSizeMargin.fY + ")");
            }
        }
    }

    //=========================================================================
    // UIEScriptGenerator::WriteControlObject
    //=========================================================================
    void WriteControlObject(UIControlObject cCtl, int nSpaceCount, boolean bExternalPattern)
    {
        Logger.LogLine("Write CTL :" + cCtl.m_sId);
    //!ControlObject(class,control_object_id,pattern_file_def)
        java.util.Vector vKey = new java.util.Vector();
        vKey.addElement(cCtl.m_sClassName);
        vKey.addElement(cCtl.m_sId);
        vKey.addElement(cCtl.m_sDefType);
        m_sOutStream.println(" ");
        WriteKeyLine("ControlObject", vKey, nSpaceCount);
    //{
        UIControlObject cPattern = null;
        String sMode = cCtl.m_sDefType;
        if(sMode.startsWith("Regular"))
        {
            Logger.LogLine("Probuje wziac wzorzec " +
            UITool.PatternName(cCtl.m_sClassName) +
            " od " + cCtl.m_cSupervisor.m_sId);
            // As for statics, the pattern is cast, here to UIControlObject, and a missing pattern
            // ends the element after its key line.
            cPattern = (UIControlObject)cCtl.m_cSupervisor.
                GetPattern(cCtl.ParsePatternName(cCtl));
            if(cPattern == null)
                return;
            else
                Logger.LogLine("Pattern !=null");
        }

        // Order inside the block: control keys first, then static text keys, then window keys and
        // children.
        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //ControlObject
        WriteControlObjectStuff(cCtl,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //Static
        WriteStaticStuff(cCtl,nSpaceCount + SPACE_STEP, cPattern);
        //Window
        WriteWindowStuff(cCtl,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //[class] id
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}// [" + cCtl.m_sClassName + "] " + cCtl.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteControlObjectStuff
    //=========================================================================
    void WriteControlObjectStuff(UIControlObject cCtl, int nSpaceCount, UIControlObject cPattern,
        boolean bExternalPattern)
    {
        // cPattern is read only behind a Regular check, so it may be null for any other def type.
        String sMode = cCtl.m_sDefType;

        String str = null;

        // Command(processCommand)
        String sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cCtl.m_bProcessCommand, cPattern.m_bProcessCommand);
        else
            sFlag = cCtl.m_bProcessCommand?"1":"0";
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Command(" + sFlag + ")");
        }

        // Notify(processNotify)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cCtl.m_bProcessNotify, cPattern.m_bProcessNotify);
        else
            sFlag = cCtl.m_bProcessNotify?"1":"0";
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Notify(" + sFlag + ")");
        }

        //CanFocus(prcessFocus)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cCtl.m_bCanFocus, cPattern.m_bCanFocus);
        else
            sFlag = cCtl.m_bCanFocus?"1":"0";
        
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("CanFocus(" + sFlag + ")");
        }

        //TextureHighlightID
        str = null;
        UITexture cTex = null;
        if(cCtl.m_cFocusTexture != null &&
            cCtl.m_cFocusTexture.GetName() == null && _bFindTextureIDs)
        {
            // The same texture-ID lookup as in WriteWindowStuff, for the focus texture: a match
            // renames the model's focus texture, so it is written as TextureHighlightID.
            UITexture cDef = Module.ms_TextureManager.FindTexture(
                cCtl.m_cFocusTexture);
            if(cDef != null)
            {
               cCtl.m_cFocusTexture.m_sName = cDef.GetName();
            }
            else
            {
                Logger.LogLine("UNDEFINED FOCUS TEXTURE FOR " + cCtl.m_sId +
                    " " + cCtl.m_cFocusTexture);
            }
        }

        //Texture(textureFilename)
        if(cCtl.m_cFocusTexture != null)
        {
            if(cCtl.m_cFocusTexture.GetName() != null)
            {
                //TextureHighlightID(texture_name)
                if(sMode.startsWith("Regular") && cPattern.m_cFocusTexture != null)
                    str = GetPatternableString(
                        cCtl.m_cFocusTexture.GetName(),
                        cPattern.m_cFocusTexture.GetName());
                else
                    str = cCtl.m_cFocusTexture.GetName();
                
                if(str != null)
                {
                    WriteSpace(nSpaceCount);
                    m_sOutStream.println("TextureHighlightID(\"" + str + "\")");
                }
            }
            else
            {
            //texturehightlight(texturefilename)
                if(sMode.startsWith("Regular"))
                    cTex = GetPatternableTexture(cCtl.m_cFocusTexture, cPattern.m_cFocusTexture);
                else
                    cTex = cCtl.m_cFocusTexture;
                
                if(cTex != null) str = cTex.m_sFileName;
                if(str != null)
                {
                    //texturehightlightrect(file_name,width,height,left,top,right,bottom)
                    WriteSpace(nSpaceCount);
                    // Focus file textures use TextureHighlight or, with a rectangle,
                    // TextureHighlightRect, with the values in the same order as TextureRect.
                    if(cTex.m_rRect == null)
                        m_sOutStream.println("TextureHighlight(\"" + MakeCorrectPath(str) + "\")");
                    else
                        m_sOutStream.println("TextureHighlightRect(\"" + MakeCorrectPath(str)
                            + "\"" + "," + cTex.m_fWidth + "," + cTex.m_fHeight + ","
                            + cTex.m_rRect.fLeft + "," + cTex.m_rRect.fTop + ","
                            + cTex.m_rRect.fRight +"," + cTex.m_rRect.fBottom
                            + ")");
                }
            }
        }

        //TextureFocusAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cCtl.m_fFocusTextureAlpha,
                cPattern.m_fFocusTextureAlpha);
        else
            str = FloatToString(cCtl.m_fFocusTextureAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextureFocusAlpha(" +str+ ")");
        }

        //TextFocusAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cCtl.m_fFocusTextAlpha,
                cPattern.m_fFocusTextAlpha);
        else
            str = FloatToString(cCtl.m_fFocusTextAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextFocusAlpha(" +str+ ")");
        }

        //TextHighLightColor(r,g,b)
        String sR = null;
        String sB = null;
        String sG = null;
        // The highlight colour follows the TextColor rules: channels are compared only when both
        // colours exist, and otherwise the colour is written whole from the element.
        if(sMode.startsWith("Regular") && cPattern.m_vHighLigthTxtColor != null &&
            cCtl.m_vHighLigthTxtColor != null)
        {
            sR = GetPatternableFloat(cCtl.m_vHighLigthTxtColor.fX, cPattern.m_vHighLigthTxtColor.fX);
            sG = GetPatternableFloat(cCtl.m_vHighLigthTxtColor.fY, cPattern.m_vHighLigthTxtColor.fY);
            sB = GetPatternableFloat(cCtl.m_vHighLigthTxtColor.fZ, cPattern.m_vHighLigthTxtColor.fZ);
        }
        else if(cCtl.m_vHighLigthTxtColor != null)
        {
            sR = "" + cCtl.m_vHighLigthTxtColor.fX;
            sG = "" + cCtl.m_vHighLigthTxtColor.fY;
            sB = "" + cCtl.m_vHighLigthTxtColor.fZ;
        }

        WriteColor("TextHighLightColor", sR, sG, sB, cCtl.m_vHighLigthTxtColor, nSpaceCount);

        //SelKeyUp(scancode)
        String sInteger = null;
        // Selector keys are whole numbers; outside Regular mode they are written even when they
        // are 0.
        if(sMode.startsWith("Regular"))
            sInteger = GetPatternableInteger(cCtl.m_nFocusSelectorUp, cPattern.m_nFocusSelectorUp);
        else
            sInteger = "" + cCtl.m_nFocusSelectorUp;
        if(sInteger != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("SelKeyUp(" + sInteger + ")");
        }

        //SelKeyDown(scancode)
        sInteger = null;
        if(sMode.startsWith("Regular"))
            sInteger = GetPatternableInteger(cCtl.m_nFocusSelectorDown, cPattern.m_nFocusSelectorDown);
        else
            sInteger = "" + cCtl.m_nFocusSelectorDown;
        if(sInteger != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("SelKeyDown(" + sInteger + ")");
        }

        //FocusSound(filename)
        str = null;
        // The focus sound path is written with its backslashes doubled, and the key is left out
        // when the element has no sound.
        if(sMode.startsWith("Regular"))
            str = GetPatternableString(cCtl.m_sFocusSound, cPattern.m_sFocusSound);
        else
            str = cCtl.m_sFocusSound;
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("FocusSound(\"" + MakeCorrectPath(str) + "\")");
        }

        {
            //PatternFileElem:Windows dla wzorca
            int cnt = cCtl.m_vPatterns.size();
            // Each pattern window held by the control is written after the control's own keys.
            // WriteSpace prints the indent and println("") ends that line, so the //--- comment
            // line starts at column 0; the pattern element follows through WriteUI at the same
            // indent.
            for(int i = 0; i < cnt; i++)
            {
                UIWindow wndChild = (UIWindow)cCtl.m_vPatterns.elementAt(i);
                WriteSpace(nSpaceCount);
                m_sOutStream.println("");
                m_sOutStream.println("//--- " + wndChild.m_sId + " pattern for "+
                    cCtl.m_sId + " :");
                WriteUI(wndChild, nSpaceCount, bExternalPattern);
            }
        }
    }

    //=========================================================================
    // UIEScriptGenerator::WriteButton
    //=========================================================================
    void WriteButton(UIButton cButton, int nSpaceCount, boolean bExternalPattern)
    {
    //!Button(class,button_id,text,pettern_file_def)
        java.util.Vector vKey = new java.util.Vector();
        // The button values are class, id, text and def type. The text also appears as a Text key
        // in the body through WriteStaticStuff, where in Regular mode it may be dropped as equal
        // to the pattern's.
        vKey.addElement(cButton.m_sClassName);
        vKey.addElement(cButton.m_sId);
        vKey.addElement(cButton.m_sText);
        vKey.addElement(cButton.m_sDefType);
        m_sOutStream.println(" ");
        WriteKeyLine("Button", vKey, nSpaceCount);
    //{
        UIButton cPattern = null;
        String sMode = cButton.m_sDefType;
        if(sMode.startsWith("Regular"))
        {
            Logger.LogLine("Probuje wziac wzorzec " +
            UITool.PatternName(cButton.m_sClassName) +
            " od " + cButton.m_cSupervisor.m_sId);
            // The pattern is cast to UIButton; without one, only the key line is written.
            cPattern = (UIButton)cButton.m_cSupervisor.
                GetPattern(cButton.ParsePatternName(cButton));
            if(cPattern == null)
                return;
            else
                Logger.LogLine("Pattern !=null");
        }

        // Button keys come first, then control, static and window keys; menu buttons use the same
        // order.
        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //Button
        WriteButtonStuff(cButton,nSpaceCount + SPACE_STEP, cPattern);
        //ControlObject
        WriteControlObjectStuff(cButton,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //Static
        WriteStaticStuff(cButton,nSpaceCount + SPACE_STEP, cPattern);
        //Window
        WriteWindowStuff(cButton,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //[class] id
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}// [" + cButton.m_sClassName + "] " + cButton.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteButtonStuff
    //=========================================================================
    void WriteButtonStuff(UIButton cButton, int nSpaceCount, UIButton cPattern)
    {
        // Writes the states, sound, textures, alphas, colours and timings a button adds over a
        // control object, each following the Regular-or-plain rule the other writers use.
        String sMode = cButton.m_sDefType;

        String str = null;

        //Checked(initialyChecked)
        String sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cButton.m_bChecked, cPattern.m_bChecked);
        else
            sFlag = cButton.m_bChecked?"1":"0";
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Checked(" + sFlag + ")");
        }

        //Disabled(initialyDisabled)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cButton.m_bDisabled, cPattern.m_bDisabled);
        else
            sFlag = cButton.m_bDisabled?"1":"0";
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("Disabled(" + sFlag + ")");
        }

        //CanCallPress(canPress)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cButton.m_bCanCallPress, cPattern.m_bCanCallPress);
        else
            sFlag = cButton.m_bCanCallPress?"1":"0";
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("CanCallPress(" + sFlag + ")");
        }

        //CanCheck(canCheck)
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cButton.m_bCanCheck, cPattern.m_bCanCheck);
        else
            sFlag = cButton.m_bCanCheck?"1":"0";
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("CanCheck(" + sFlag + ")");
        }

        //MouseLeaveDestroyFocus
        sFlag = null;
        if(sMode.startsWith("Regular"))
            sFlag = GetPatternableBoolWithSign(cButton.m_bMouseLeaveDestroyFocus,
                cPattern.m_bMouseLeaveDestroyFocus);
        else
            sFlag = cButton.m_bMouseLeaveDestroyFocus?"1":"0";
        if(sFlag != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("MouseLeaveDestroyFocus(" + sFlag + ")");
        }

        //CheckSound(filename)
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableString(cButton.m_sCheckSound, cPattern.m_sCheckSound);
        else
            str = cButton.m_sCheckSound;
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("CheckSound(\"" + MakeCorrectPath(str) + "\")");
        }

        //TextureCheckedID
        str = null;
        UITexture cTex = null;
        if(cButton.m_cCheckedTex != null &&
            cButton.m_cCheckedTex.GetName() == null && _bFindTextureIDs)
        {
            // The same ID lookup for the checked texture: a match names it in the model, so it
            // goes out as TextureCheckedID.
            UITexture cDef = Module.ms_TextureManager.FindTexture(
                cButton.m_cCheckedTex);
            if(cDef != null)
            {
               cButton.m_cCheckedTex.m_sName = cDef.GetName();
            }
            else
            {
                Logger.LogLine("UNDEFINED CHECKED TEXTURE FOR " + cButton.m_sId +
                    " " + cButton.m_cCheckedTex);
            }
        }

        //Texture(textureFilename)
        if(cButton.m_cCheckedTex != null)
        {
            // This branch also works with a null cPattern. A missing pattern or pattern texture
            // passes null to GetPatternableString, and since a name never equals null, the name is
            // written.
            if(cButton.m_cCheckedTex.GetName() != null)
            {
                //TextureCheckedID(texture_name)
                if(sMode.startsWith("Regular"))
                    str = GetPatternableString(
                        cButton.m_cCheckedTex.GetName(),
                        cPattern != null ?
                            (cPattern.m_cCheckedTex != null ?
                                cPattern.m_cCheckedTex.GetName() : null)
                        :null);
                else
                    str = cButton.m_cCheckedTex.GetName();
                
                if(str != null)
                {
                    WriteSpace(nSpaceCount);
                    m_sOutStream.println("TextureCheckedID(\"" + str + "\")");
                }
            }
            else
            {
            //TextureChecked(textureFilename)
                if(sMode.startsWith("Regular"))
                    cTex = GetPatternableTexture(cButton.m_cCheckedTex,
                        cPattern != null ? cPattern.m_cCheckedTex:null);
                else
                    cTex = cButton.m_cCheckedTex;
                
                if(cTex != null) str = cTex.m_sFileName;
                if(str != null)
                {
                    //texturecheckedrect(file_name,width,height,left,top,right,bottom)
                    WriteSpace(nSpaceCount);
                    if(cTex.m_rRect == null)
                        m_sOutStream.println("TextureChecked(\"" + MakeCorrectPath(str) + "\")");
                    else
                        m_sOutStream.println("TextureCheckedRect(\"" + MakeCorrectPath(str)
                            + "\"" + "," + cTex.m_fWidth + "," + cTex.m_fHeight + ","
                            + cTex.m_rRect.fLeft + "," + cTex.m_rRect.fTop + ","
                            + cTex.m_rRect.fRight +"," + cTex.m_rRect.fBottom
                            + ")");
                }
            }
        }

        //TextureCheckedAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cButton.m_fCheckedTextureAlpha,
                cPattern.m_fCheckedTextureAlpha);
        else
            str = FloatToString(cButton.m_fCheckedTextureAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextureCheckedAlpha(" +str+ ")");
        }

        //TextCheckedAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cButton.m_fCheckedTextAlpha,
                cPattern.m_fCheckedTextAlpha);
        else
            str = FloatToString(cButton.m_fCheckedTextAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextCheckedAlpha(" +str+ ")");
        }

        //TextureDisabledID
        str = null;
        cTex = null;
        if(cButton.m_cDisabledTex != null &&
            cButton.m_cDisabledTex.GetName() == null && _bFindTextureIDs)
        {
            // The same ID lookup for the disabled texture.
            UITexture cDef = Module.ms_TextureManager.FindTexture(
                cButton.m_cDisabledTex);
            if(cDef != null)
            {
               cButton.m_cDisabledTex.m_sName = cDef.GetName();
            }
            else
            {
                Logger.LogLine("UNDEFINED DISABLED TEXTURE FOR " + cButton.m_sId +
                    " " + cButton.m_cDisabledTex);
            }
        }

        //Texture(textureFilename)
        if(cButton.m_cDisabledTex != null)
        {
            // Disabled texture names are compared with the pattern only when the pattern has a
            // disabled texture; otherwise the name is written as it is.
            if(cButton.m_cDisabledTex.GetName() != null)
            {
                //TextureDisabledID(texture_name)
                if(sMode.startsWith("Regular") && cPattern.m_cDisabledTex != null)
                    str = GetPatternableString(
                        cButton.m_cDisabledTex.GetName(),
                        cPattern.m_cDisabledTex.GetName());
                else
                    str = cButton.m_cDisabledTex.GetName();
                
                if(str != null)
                {
                    WriteSpace(nSpaceCount);
                    m_sOutStream.println("TextureDisabledID(\"" + str + "\")");
                }
            }
            else
            {
            //TextureDisabled(textureFilename)
                if(sMode.startsWith("Regular"))
                    cTex = GetPatternableTexture(cButton.m_cDisabledTex, cPattern.m_cDisabledTex);
                else
                    cTex = cButton.m_cDisabledTex;
                
                if(cTex != null) str = cTex.m_sFileName;
                if(str != null)
                {
                    //texturedisabledrect(file_name,width,height,left,top,right,bottom)
                    WriteSpace(nSpaceCount);
                    if(cTex.m_rRect == null)
                        m_sOutStream.println("TextureDisabled(\"" + MakeCorrectPath(str) + "\")");
                    else
                        m_sOutStream.println("TextureDisabledRect(\"" + MakeCorrectPath(str)
                            + "\"" + "," + cTex.m_fWidth + "," + cTex.m_fHeight + ","
                            + cTex.m_rRect.fLeft + "," + cTex.m_rRect.fTop + ","
                            + cTex.m_rRect.fRight +"," + cTex.m_rRect.fBottom
                            + ")");
                }
            }
        }

        //TextureDisabledAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cButton.m_fDisabledTextureAlpha,
                cPattern.m_fDisabledTextureAlpha);
        else
            str = FloatToString(cButton.m_fDisabledTextureAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextureDisabledAlpha(" +str+ ")");
        }

        //TextDisabledAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cButton.m_fDisabledTextAlpha,
                cPattern.m_fDisabledTextAlpha);
        else
            str = FloatToString(cButton.m_fDisabledTextAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextDisabledAlpha(" +str+ ")");
        }

        //TextureFocusCheckID
        str = null;
        cTex = null;
        if(cButton.m_cFocusCheckTex != null &&
            cButton.m_cFocusCheckTex.GetName() == null && _bFindTextureIDs)
        {
            // The same ID lookup for the texture shown when focused and checked.
            UITexture cDef = Module.ms_TextureManager.FindTexture(
                cButton.m_cFocusCheckTex);
            if(cDef != null)
            {
               cButton.m_cFocusCheckTex.m_sName = cDef.GetName();
            }
            else
            {
                Logger.LogLine("UNDEFINED FOCUSCHECK TEXTURE FOR " + cButton.m_sId +
                    " " + cButton.m_cFocusCheckTex);
            }
        }

        //FocusCheckTex(textureFilename)
        if(cButton.m_cFocusCheckTex != null)
        {
            if(cButton.m_cFocusCheckTex.GetName() != null)
            {
                //TextureHighlightCheckID(texture_name)
                if(sMode.startsWith("Regular") && cPattern.m_cFocusCheckTex != null)
                    str = GetPatternableString(
                        cButton.m_cFocusCheckTex.GetName(),
                        cPattern.m_cFocusCheckTex.GetName());
                else
                    str = cButton.m_cFocusCheckTex.GetName();
                
                if(str != null)
                {
                    WriteSpace(nSpaceCount);
                    m_sOutStream.println("TextureHighlightCheckID(\"" + str + "\")");
                }
            }
            else
            {
            //texturehightlightcheck(textureFilename)
                if(sMode.startsWith("Regular"))
                    cTex = GetPatternableTexture(cButton.m_cFocusCheckTex, cPattern.m_cFocusCheckTex);
                else
                    cTex = cButton.m_cFocusCheckTex;
                
                if(cTex != null) str = cTex.m_sFileName;
                if(str != null)
                {
                    //texturehightlightcheckrect(file_name,width,height,left,top,right,bottom)
                    WriteSpace(nSpaceCount);
                    if(cTex.m_rRect == null)
                        m_sOutStream.println("TextureHighlightCheck(\"" + MakeCorrectPath(str) + "\")");
                    else
                        m_sOutStream.println("TextureHighlightCheckRect(\"" + MakeCorrectPath(str)
                            + "\"" + "," + cTex.m_fWidth + "," + cTex.m_fHeight + ","
                            + cTex.m_rRect.fLeft + "," + cTex.m_rRect.fTop + ","
                            + cTex.m_rRect.fRight +"," + cTex.m_rRect.fBottom
                            + ")");
                }
            }
        }

        //TextureFocusCheckAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cButton.m_fFocusCheckTextureAlpha,
                cPattern.m_fFocusCheckTextureAlpha);
        else
            str = FloatToString(cButton.m_fFocusCheckTextureAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextureFocusCheckAlpha(" +str+ ")");
        }

        //TextFocusCheckAlpha
        str = null;
        if(sMode.startsWith("Regular"))
            str = GetPatternableFloat(cButton.m_fFocusCheckTextAlpha,
                cPattern.m_fFocusCheckTextAlpha);
        else
            str = FloatToString(cButton.m_fFocusCheckTextAlpha);
        
        if(str != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("TextFocusCheckAlpha(" +str+ ")");
        }

        //TextDisableColor(r,g,b)
        String sR = null;
        String sB = null;
        String sG = null;
        // The disabled, checked and highlight-check colours all follow the TextColor rules:
        // channels are compared with the pattern only when both colours exist.
        if(sMode.startsWith("Regular") && cPattern.m_vDisabledTxtColor != null &&
            cButton.m_vDisabledTxtColor != null)
        {
            sR = GetPatternableFloat(cButton.m_vDisabledTxtColor.fX, cPattern.m_vDisabledTxtColor.fX);
            sG = GetPatternableFloat(cButton.m_vDisabledTxtColor.fY, cPattern.m_vDisabledTxtColor.fY);
            sB = GetPatternableFloat(cButton.m_vDisabledTxtColor.fZ, cPattern.m_vDisabledTxtColor.fZ);
        }
        else if(cButton.m_vDisabledTxtColor != null)
        {
            sR = "" + cButton.m_vDisabledTxtColor.fX;
            sG = "" + cButton.m_vDisabledTxtColor.fY;
            sB = "" + cButton.m_vDisabledTxtColor.fZ;
        }

        WriteColor("TextDisableColor", sR, sG, sB, cButton.m_vDisabledTxtColor, nSpaceCount);

        //TextCheckedColor(r,g,b)
        sR = null;
        sB = null;
        sG = null;
        if(sMode.startsWith("Regular") && cPattern.m_vCheckedTxtColor != null &&
            cButton.m_vCheckedTxtColor != null)
        {
            sR = GetPatternableFloat(cButton.m_vCheckedTxtColor.fX, cPattern.m_vCheckedTxtColor.fX);
            sG = GetPatternableFloat(cButton.m_vCheckedTxtColor.fY, cPattern.m_vCheckedTxtColor.fY);
            sB = GetPatternableFloat(cButton.m_vCheckedTxtColor.fZ, cPattern.m_vCheckedTxtColor.fZ);
        }
        else if(cButton.m_vCheckedTxtColor != null)
        {
            sR = "" + cButton.m_vCheckedTxtColor.fX;
            sG = "" + cButton.m_vCheckedTxtColor.fY;
            sB = "" + cButton.m_vCheckedTxtColor.fZ;
        }

        WriteColor("TextCheckedColor", sR, sG, sB, cButton.m_vCheckedTxtColor, nSpaceCount);

        //TextHighLightCheckColor(r,g,b)
        sR = null;
        sB = null;
        sG = null;
        if(sMode.startsWith("Regular") && cPattern.m_vHighLigthCheckTxtColor != null &&
            cButton.m_vHighLigthCheckTxtColor != null)
        {
            sR = GetPatternableFloat(cButton.m_vHighLigthCheckTxtColor.fX, cPattern.m_vHighLigthCheckTxtColor.fX);
            sG = GetPatternableFloat(cButton.m_vHighLigthCheckTxtColor.fY, cPattern.m_vHighLigthCheckTxtColor.fY);
            sB = GetPatternableFloat(cButton.m_vHighLigthCheckTxtColor.fZ, cPattern.m_vHighLigthCheckTxtColor.fZ);
        }
        else if(cButton.m_vHighLigthCheckTxtColor != null)
        {
            sR = "" + cButton.m_vHighLigthCheckTxtColor.fX;
            sG = "" + cButton.m_vHighLigthCheckTxtColor.fY;
            sB = "" + cButton.m_vHighLigthCheckTxtColor.fZ;
        }

        WriteColor("TextHighLightCheckColor", sR, sG, sB, cButton.m_vHighLigthCheckTxtColor, nSpaceCount);

        //CallPressPeriod(value)
        String sFloat = null;
        // Press period and double-click time go through FloatToString in both modes, so any value
        // smaller than 0.001 in size appears as 0.0.
        if(sMode.startsWith("Regular"))
            sFloat = GetPatternableFloat(
                cButton.m_fCallPressPeriod,
                cPattern.m_fCallPressPeriod);
        else
            sFloat = FloatToString(cButton.m_fCallPressPeriod);
        
        if(sFloat != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("CallPressPeriod(" + sFloat + ")");
        }

        //DoubleClick(value)
        sFloat = null;
        if(sMode.startsWith("Regular"))
            sFloat = GetPatternableFloat(cButton.m_fDoubleClickTime,
                cPattern.m_fDoubleClickTime);
        else
            sFloat = FloatToString(cButton.m_fDoubleClickTime);
        
        if(sFloat != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("DoubleClick(" + sFloat + ")");
        }
    }

    //=========================================================================
    // UIEScriptGenerator::WriteMenuButton
    //=========================================================================
    void WriteMenuButton(UIMenuButton cMenuButton, int nSpaceCount,
        boolean bExternalPattern)
    {
    //MenuButton(class,menubutton_id,text,father_id,pattern_file_def)
        java.util.Vector vKey = new java.util.Vector();
        // MenuButton takes five values, and the fourth, between text and def type, is always an
        // empty string here. The line reads, for example, MenuButton("cls","id","text","","def").
        vKey.addElement(cMenuButton.m_sClassName);
        vKey.addElement(cMenuButton.m_sId);
        vKey.addElement(cMenuButton.m_sText);
        vKey.addElement(""); //different wrt Button here
        vKey.addElement(cMenuButton.m_sDefType);
        m_sOutStream.println(" ");
        WriteKeyLine("MenuButton", vKey, nSpaceCount);
    //{
        UIButton cPattern = null;
        String sMode = cMenuButton.m_sDefType;
        String sRole = "";
        if(sMode.startsWith("Regular"))
        {
            // The pattern is first looked up by the menu button's own pattern name and cast to
            // UIMenuButton. If none exists, the Button pattern of the supervisor's supervisor is
            // used instead, and only when both fail does the element end after its key line.
            cPattern = (UIMenuButton)cMenuButton.m_cSupervisor.
                GetPattern(cMenuButton.ParsePatternName(cMenuButton));

            if(cPattern == null)
            {
                cPattern = (UIButton)cMenuButton.m_cSupervisor.m_cSupervisor.GetPattern("Button");
            }

            if(cPattern == null)
            {
                return; //can not find pattern spec.
            }
            else
                Logger.LogLine("Pattern !=null");
        }

        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //Button
        WriteButtonStuff(cMenuButton,nSpaceCount + SPACE_STEP, cPattern);
        //ControlObject
        WriteControlObjectStuff(cMenuButton,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //Static
        WriteStaticStuff(cMenuButton,nSpaceCount + SPACE_STEP, cPattern);
        //Window
        WriteWindowStuff(cMenuButton,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //[class] id
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}// [" + cMenuButton.m_sClassName + "] " + cMenuButton.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteMenu
    //=========================================================================
    void WriteMenu(UIMenu cMenu, int nSpaceCount, boolean bExternalPattern)
    {
    //!Menu(class,menu_id,pettern_file_def)
        java.util.Vector vKey = new java.util.Vector();
        vKey.addElement(cMenu.m_sClassName);
        vKey.addElement(cMenu.m_sId);
        vKey.addElement(cMenu.m_sDefType);
        m_sOutStream.println(" ");
        WriteKeyLine("Menu", vKey, nSpaceCount);
    //{
        UIMenu cPattern = null;
        String sMode = cMenu.m_sDefType;
        if(sMode.startsWith("Regular"))
        {
            Logger.LogLine("Probuje wziac wzorzec " +
            UITool.PatternName(cMenu.m_sClassName) +
            " od " + cMenu.m_cSupervisor.m_sId);
            // The pattern is cast to UIMenu; a missing pattern ends the element after its key
            // line.
            cPattern = (UIMenu)cMenu.m_cSupervisor.
                GetPattern(cMenu.ParsePatternName(cMenu));
            if(cPattern == null)
                return;
            else
                Logger.LogLine("Pattern !=null");
        }

        // WriteMenuStuff adds no keys, so a menu block holds only control, static and window keys
        // and the children.
        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //Menu
        WriteMenuStuff(cMenu,nSpaceCount + SPACE_STEP, cPattern);
        //ControlObject
        WriteControlObjectStuff(cMenu,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //Static
        WriteStaticStuff(cMenu,nSpaceCount + SPACE_STEP, cPattern);
        //Window
        WriteWindowStuff(cMenu,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //[class] id
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}// [" + cMenu.m_sClassName + "] " + cMenu.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteMenuStuff
    //=========================================================================
    void WriteMenuStuff(UIMenu cMenu, int nSpaceCount, UIMenu cPattern)
    {
        String sMode = cMenu.m_sDefType;
    }

    //=========================================================================
    // UIEScriptGenerator::WriteListBox
    //=========================================================================
    void WriteListBox(UIListBox cListBox, int nSpaceCount, boolean bExternalPattern)
    {
    //!ControlObject(class,listbox_id,pettern_file_def)
        Logger.LogLine("Write LISTBOX :" + cListBox.m_sId);
        // List boxes are written under the ControlObject key, with their class name as the first
        // value; their only key of their own is ListBoxCapacity in the body.
        java.util.Vector vKey = new java.util.Vector();
        vKey.addElement(cListBox.m_sClassName);
        vKey.addElement(cListBox.m_sId);
        vKey.addElement(cListBox.m_sDefType);
        m_sOutStream.println(" ");
        WriteKeyLine("ControlObject", vKey, nSpaceCount);
    //{
        UIControlObject cPattern = null;
        String sMode = cListBox.m_sDefType;
        if(sMode.startsWith("Regular"))
        {
            // The pattern is cast to UIControlObject, not UIListBox, so a plain control-object
            // pattern is accepted; WriteListBoxStuff then checks its type.
            cPattern = (UIControlObject)cListBox.m_cSupervisor.
                GetPattern(cListBox.ParsePatternName(cListBox));
            if(cPattern == null)
                return;
            else
                Logger.LogLine("Pattern !=null");
        }

        WriteSpace(nSpaceCount);
        m_sOutStream.println("{");
        //stuff
        //ListBox
        WriteListBoxStuff(cListBox,nSpaceCount + SPACE_STEP, cPattern);
        //ControlObject
        WriteControlObjectStuff(cListBox,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //Static
        WriteStaticStuff(cListBox,nSpaceCount + SPACE_STEP, cPattern);
        //Window
        WriteWindowStuff(cListBox,nSpaceCount + SPACE_STEP, cPattern, bExternalPattern);
        //[class] id
        WriteSpace(nSpaceCount);
        m_sOutStream.println("}// [" + cListBox.m_sClassName + "] " + cListBox.m_sId);
    }

    //=========================================================================
    // UIEScriptGenerator::WriteListBoxStuff
    //=========================================================================
    void WriteListBoxStuff(UIListBox cListBox, int nSpaceCount,
        UIControlObject cPattern)
    {
        String sMode = cListBox.m_sDefType;

        //ListBoxCapacity(capacity)
        String sInteger = null;
        // Capacity is compared only when the pattern really is a UIListBox; with any other
        // pattern, or outside Regular mode, it is always written. Capacity 10 against a list-box
        // pattern of 10 gives no line.
        if(sMode.startsWith("Regular") && cPattern instanceof UIListBox)
            sInteger = GetPatternableInteger(cListBox.m_nCapacity,
                ((UIListBox)cPattern).m_nCapacity);
        else
            sInteger = "" + cListBox.m_nCapacity;
        if(sInteger != null)
        {
            WriteSpace(nSpaceCount);
            m_sOutStream.println("ListBoxCapacity(" + sInteger + ")");
        }
    }

    //=========================================================================
    // UIEScriptGenerator::GetPatternableString
    //=========================================================================
    String GetPatternableString(String sUIStr, String sPattStr)
    {
        // null means leave the key out. A null element value is never written, an equal value is
        // dropped with a log line, and anything else, including a value compared with a null
        // pattern string, is returned unchanged.
        if(sUIStr == null)
            return(null);
        else
        {
            if(sUIStr.equals(sPattStr))
            {
                Logger.LogLine("Wzorzec ma taka sama " + sPattStr);
                return null;
            }
            else
                return sUIStr;
        }
    }

    //=========================================================================
    // UIEScriptGenerator::WriteColor
    //=========================================================================
    /**
     * Writes the colour key when any channel is given, that is differs from the pattern: all three
     * channels, the ones not given taken from vColor.
     */
    void WriteColor(String sKey, String sR, String sG, String sB, Vector vColor, int nSpaceCount)
    {
        // vColor must be non-null whenever a channel is null. Callers pass null channels only
        // after comparing an existing colour, and three nulls return before vColor is read.
        if(sR == null && sG == null && sB == null)
            return;

        WriteSpace(nSpaceCount);
        m_sOutStream.println(sKey + "(" + (sR != null ? sR : String.valueOf(vColor.fX)) + ","
            + (sG != null ? sG : String.valueOf(vColor.fY)) + ","
            + (sB != null ? sB : String.valueOf(vColor.fZ)) + ")");
    }

    //=========================================================================
    // UIEScriptGenerator::GetPatternableFloat
    //=========================================================================
    String GetPatternableFloat(float fWnd, float fPatt)
    {
        // The comparison is exact float equality: 0.5 against 0.5 gives null, values differing
        // only in the last bit are still written, and 0.0 and -0.0 count as equal.
        if(fWnd == fPatt)
            return null;
        else
            return FloatToString(fWnd);
    }

    //=========================================================================
    // UIEScriptGenerator::GetPatternableInteger
    //=========================================================================
    String GetPatternableInteger(int nWnd, int nPatt)
    {
        // Returns null for equal values and otherwise the element's number in decimal, so 3
        // against 5 gives "3".
        if(nWnd == nPatt)
            return null;
        else
            return "" + nWnd;
    }

    //=========================================================================
    // UIEScriptGenerator::GetPatternableBoolWithSign
    //=========================================================================
    String GetPatternableBoolWithSign(boolean bWnd, boolean bPatt)
    {
        // Returns null when the element matches the pattern; otherwise the element's state as "1"
        // or "0".
        if(bWnd == bPatt)
            return null;
        else
            return bWnd?"1":"0";
    }

    //=========================================================================
    // UIEScriptGenerator::GetPatternableBool
    //=========================================================================
    String GetPatternableBool(boolean bWnd, boolean bPatt)
    {
        // Gives the same result as GetPatternableBoolWithSign for every input.
        if(bWnd == bPatt)
            return null;
        else
            return bWnd?"1":"0";
    }

    //=========================================================================
    // UIEScriptGenerator::GetPatternableTexture
    //=========================================================================
    UITexture GetPatternableTexture(UITexture cTex, UITexture cPattTex)
    {
        // A null element texture is never written, and a null pattern texture never suppresses
        // one. Otherwise UITexture.Equal decides, and a match returns null so the caller writes no
        // texture key.
        if(cTex == null)
            return(null);
        else
        {
            if(cPattTex == null)
                return cTex;
            else
            {
                if(cTex.Equal(cPattTex))
                {
                    Logger.LogLine("Wzorzec ma taka sama teksture");
                    return null;
                }
                else
                    return cTex;
            }
        }
    }

    //=========================================================================
    // UIEScriptGenerator::WriteSpace
    //=========================================================================
    void WriteSpace(int nCount)
    {
        // Prints nCount spaces, and none for 0 or a negative count. The explicit flush pushes the
        // indent out at once, since auto-flush acts on println and newlines, not on print of a
        // space.
        for(int i = 0; i < nCount; i++)
            m_sOutStream.print(" ");
        m_sOutStream.flush();
    }

    //=========================================================================
    // UIEScriptGenerator::MakeCorrectPath - doubles every backslash
    //=========================================================================
    static String MakeCorrectPath(String sPath)
    {
        // Trace for a\b\c: indexOf finds index 1, so a and two backslashes are added and the
        // search resumes at 2. The next search finds 3 and adds b and two backslashes, and the
        // last returns -1, so c is appended and the loop breaks, giving a\\b\\c. An empty string
        // skips the loop and returns empty; a null path throws NullPointerException.
        int nInd = 0;
        String sResult = "";

        while(nInd < sPath.length() && nInd != -1)
        {
            int nOldInd = nInd;
            nInd = sPath.indexOf('\\', nInd);
            if(nInd != -1)
            {
                sResult += sPath.substring(nOldInd, nInd) + '\\' + '\\';
                ++nInd;
            }
            else
            {
                sResult += sPath.substring(nOldInd);
                break;
            }
        }
        return sResult;
    }

    //=========================================================================
    // UIEScriptGenerator::FloatToString
    //=========================================================================
    String FloatToString(float fValue)
    {
        // Positive values below 0.0001 are set to 0.0 before conversion, so 0.00005 gives "0.0".
        if(fValue > 0.f && fValue < 0.0001f)
            fValue = 0.0f;
        if(fValue < 0.f && fValue > 0.0001f)
            fValue = 0.0f;

        // Float.toString uses exponent form for magnitudes below 0.001, so 0.0005 becomes 5.0E-4
        // and then "0.0", and -0.0005 does the same. Large values such as 1.0E7 have no minus
        // after the E and are kept as they are. In effect, every non-zero value smaller than 0.001
        // in size is written as 0.0.
        String sRet = Float.toString(fValue);

        //0.0, use this just like 1.825828457408652E-44
        if(sRet.indexOf("e-")!=-1 || sRet.indexOf("E-")!=-1)
            sRet = "0.0";

        return sRet;
    }
}
