/**
 * Shared UI constants: button states, mouse and key callback codes, focus and list events, UI
 * element type names, and editing and resize modes. All are package-private static finals used as
 * plain int or String codes.
 */
public class EUIConst
{
    /**
     * -1, with its text "No defined", marks an unset value.
     */
    static final int NO_DEFINED=-1;
    static final String sNO_DEFINED="No defined";

    static final int STATE_NORMAL=0;
    static final int BTN_STATE_CHECKED=1;
    static final int BTN_STATE_PUSHED=2;
    static final int BTN_STATE_DISABLED=3;
    static final int BTN_STATE_HIGHLIGHTED=4;

    static final float DOUBLE_CLICK_TIME=.3f;

    /**
     * strPATTERN_BTN and sBUTTON hold the same string "Button", so comparing a type name cannot
     * tell which constant produced it.
     */
    static final String strPATTERN_BTN="Button";
    static final String strREGULAR="Regular";
    static final String strSPECIFIC="Specific";
    static final String strPATTERN="Pattern";

    // ============
    // Callings
    // ============
    static final int CM_CLICK=0;
    static final int CM_DBCLICK=1;
    static final int CM_RETURN=2;
    static final int CM_EDIT_ENTER=3;
    static final int CM_EDIT_ESC=4;
    static final int CM_SEL=5;
    static final int CM_SEL_DBCLICK=6;
    static final int CM_SLIDER_CHANGEPOS=7;
    static final int CM_OPTIONS_SELECT_CHANGE=8;
    static final int CM_CLICK_RMB=9;

    // ==========
    // Events
    // ==========
    static final int EV_FOCUS= 0;
    static final int EV_FOCUSOFF=1;
    static final int EV_CHECK=2;
    static final int EV_LIST_SEL_CHANGE=3;
    static final int EV_EDIT_CHANGE=4;

    // =======
    // Types
    // =======
    static final String sWINDOW="Window";

    static final String sDUMMY="Dummy";
    static final String sSTATIC="Static";
    static final String sCONTROL_OBJECT="ControlObject";

    static final String sBUTTON="Button";
    static final String sEDIT="Edit";
    static final String sMENUBUTTON="MenuButton";
    static final String sMENU="Menu";
    static final String sUSER_INTERFACE="UserInterface";

    // ===========
    // Editing
    // ===========
    // Resize
    static final int EDIT_NONE=0;
    /**
     * Edit modes 0 to 2 and resize sides 0 to 3 are separate small ranges that overlap in value,
     * so an int alone does not show which kind it is.
     */
    static final int EDIT_RESIZE=1;
    static final int EDIT_MOVE=2;

    static final int RESIZE_LEFT=0;
    static final int RESIZE_RIGHT=1;
    static final int RESIZE_UP=2;
    static final int RESIZE_BOTTOM=3;
}
