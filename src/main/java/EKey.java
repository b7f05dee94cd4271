/*

	_3DXM_KEYBOARD.

*/

class EKey {

/**
 * Zero means no key; GetName returns an empty string for it, the same result as for a code with no
 * case.
 */
static final int _NONE  =  0x00;
/**
 * Codes run in physical row order rather than by character, so _ESCAPE at 0x01 is followed by the
 * number row at 0x02 to 0x0B.
 */
static final int _ESCAPE  =  0x01;
/**
 * Digits 1 to 9 satisfy digit = code - 1, e.g. _5 is 0x06, but _0 comes after _9 at 0x0B, so that
 * rule gives 10 for it and zero needs its own case.
 */
static final int _1  =  0x02;
static final int _2  =  0x03;
static final int _3  =  0x04;
static final int _4  =  0x05;
static final int _5  =  0x06;
static final int _6  =  0x07;
static final int _7  =  0x08;
static final int _8  =  0x09;
static final int _9  =  0x0A;
static final int _0  =  0x0B;
static final int _MINUS  =  0x0C;   // - on main keyboard 
static final int _EQUALS  =  0x0D;
static final int _BACK  =  0x0E;    // Backspace
static final int _TAB  =  0x0F;
/**
 * Letter codes follow keyboard row order, Q W E R T Y at 0x10 to 0x15, so a letter cannot be
 * computed as 'A' plus an offset; GetName names each letter in its own case.
 */
static final int _Q  =  0x10;
static final int _W  =  0x11;
static final int _E  =  0x12;
static final int _R  =  0x13;
static final int _T  =  0x14;
static final int _Y  =  0x15;
static final int _U  =  0x16;
static final int _I  =  0x17;
static final int _O  =  0x18;
static final int _P  =  0x19;
static final int _LBRACKET  =  0x1A;
static final int _RBRACKET  =  0x1B;
static final int _RETURN  =  0x1C;  // Return 
/**
 * _LCONTROL falls between _RETURN and _A, and the other modifiers at 0x2A, 0x36 and 0x38 are
 * likewise interleaved with character keys.
 */
static final int _LCONTROL  =  0x1D;
static final int _A  =  0x1E;
static final int _S  =  0x1F;
static final int _D  =  0x20;
static final int _F  =  0x21;
static final int _G  =  0x22;
static final int _H  =  0x23;
static final int _J  =  0x24;
static final int _K  =  0x25;
static final int _L  =  0x26;
static final int _SEMICOLON  =  0x27;
static final int _APOSTROPHE  =  0x28;
static final int _GRAVE  =  0x29;   //  grave accent ( ` ) 
static final int _LSHIFT  =  0x2A;  // Left Shift 
static final int _BACKSLASH  =  0x2B;
static final int _Z  =  0x2C;
static final int _X  =  0x2D;
static final int _C  =  0x2E;
static final int _V  =  0x2F;
static final int _B  =  0x30;
static final int _N  =  0x31;
static final int _M  =  0x32;
static final int _COMMA  =  0x33;
static final int _PERIOD  =  0x34;  // . (decimal) on main keyboard 
static final int _SLASH  =  0x35;   // / on main keyboard 
static final int _RSHIFT  =  0x36;  
static final int _MULTIPLY  =  0x37;  // * on numeric keypad 
static final int _LMENU  =  0x38;  // Left ALT 
static final int _SPACE  =  0x39;  // space bar 
static final int _CAPITAL  =  0x3A; // Caps Lock 
/**
 * F1 to F10 are contiguous, so for them the number is code - 0x3A, e.g. _F5 0x3F - 0x3A = 5; _F11
 * and _F12 at 0x57 and 0x58 and _F13 to _F15 at 0x64 to 0x66 break that rule.
 */
static final int _F1  =  0x3B;
static final int _F2  =  0x3C;
static final int _F3  =  0x3D;
static final int _F4  =  0x3E;
static final int _F5  =  0x3F;
static final int _F6  =  0x40;
static final int _F7  =  0x41;
static final int _F8  =  0x42;
static final int _F9  =  0x43;
static final int _F10  =  0x44;
static final int _NUMLOCK  =  0x45;
static final int _SCROLL  =  0x46;  // Scroll Lock 
/**
 * Keypad codes follow the keypad's rows, not digit order: 7 8 9 at 0x47 to 0x49, 4 5 6 at 0x4B to
 * 0x4D, 1 2 3 at 0x4F to 0x51 and 0 at 0x52, with _SUBTRACT and _ADD between the rows.
 */
static final int _NUMPAD7  =  0x47;
static final int _NUMPAD8  =  0x48;
static final int _NUMPAD9  =  0x49;
static final int _SUBTRACT  =  0x4A;  // - on numeric keypad 
static final int _NUMPAD4  =  0x4B;
static final int _NUMPAD5  =  0x4C;
static final int _NUMPAD6  =  0x4D;
static final int _ADD  =  0x4E;  // + on numeric keypad 
static final int _NUMPAD1  =  0x4F;
static final int _NUMPAD2  =  0x50;
static final int _NUMPAD3  =  0x51;
static final int _NUMPAD0  =  0x52;
static final int _DECIMAL  =  0x53;  // . on numeric keypad 
/**
 * Values 0x54 and 0x55 have no constant, and several more gaps follow; GetName returns an empty
 * string for any of them.
 */
static final int _OEM_102  =  0x56;  // < > | on UK/Germany keyboards 
static final int _F11  =  0x57;
static final int _F12  =  0x58;
static final int _F13  =  0x64;    //                     (NEC PC98) 
static final int _F14  =  0x65;    //                     (NEC PC98) 
static final int _F15  =  0x66;    //                     (NEC PC98) 
/**
 * None of the constants from _KANA through _NEXTTRACK gets a label in GetName.
 */
static final int _KANA  =  0x70;   // (Japanese keyboard)            
static final int _ABNT_C1  =  0x73;    // /? on Portugese (Brazilian) keyboards 
static final int _CONVERT  =  0x79;    // (Japanese keyboard)            
static final int _NOCONVERT  =  0x7B;  // (Japanese keyboard)            
static final int _YEN  =  0x7D;    // (Japanese keyboard)            
static final int _ABNT_C2  =  0x7E;    // Numpad . on Portugese (Brazilian) keyboards 
static final int _NUMPADEQUALS  =  0x8D;  // = on numeric keypad (NEC PC98) 
static final int _PREVTRACK  =  0x90;  // Previous Track (_DIK_CIRCUMFLEX on Japanese keyboard) 
static final int _AT  =  0x91;     //                     (NEC PC98) 
static final int _COLON  =  0x92;  //                     (NEC PC98) 
static final int _UNDERLINE  =  0x93;  //                     (NEC PC98) 
static final int _KANJI  =  0x94;  // (Japanese keyboard)            
static final int _STOP  =  0x95;   //                     (NEC PC98) 
static final int _AX  =  0x96;      //                     (Japan AX) 
static final int _UNLABELED  =  0x97;  //                        (J3100) 
static final int _NEXTTRACK  =  0x99;  // Next Track 
/**
 * Several codes at 0x80 and above equal a main-block code plus 0x80: _NUMPADENTER 0x9C is _RETURN
 * 0x1C + 0x80, and _RCONTROL 0x9D is _LCONTROL 0x1D + 0x80.
 */
static final int _NUMPADENTER  =  0x9C;   // Enter on numeric keypad 
static final int _RCONTROL  =  0x9D;
static final int _MUTE  =  0xA0;      // Mute 
static final int _CALCULATOR  =  0xA1;  // Calculator 
static final int _PLAYPAUSE  =  0xA2;  // Play / Pause 
static final int _MEDIASTOP  =  0xA4;  // Media Stop 
static final int _VOLUMEDOWN  =  0xAE;  // Volume - 
static final int _VOLUMEUP  =  0xB0;    // Volume + 
static final int _WEBHOME  =  0xB2;    // Web home 
static final int _NUMPADCOMMA  =  0xB3;   // , on numeric keypad (NEC PC98) 
/**
 * _DIVIDE 0xB5 = _SLASH 0x35 + 0x80 and _RMENU 0xB8 = _LMENU 0x38 + 0x80 follow the same pattern.
 */
static final int _DIVIDE  =  0xB5;    // / on numeric keypad 
static final int _SYSRQ  =  0xB7;
static final int _RMENU  =  0xB8;  // right Alt 
static final int _PAUSE  =  0xC5;  // Pause 
/**
 * The arrow block mirrors the keypad with 0x80 added: _HOME 0xC7 = _NUMPAD7 0x47 + 0x80, _LEFT
 * 0xCB = _NUMPAD4 0x4B + 0x80, through _DELETE 0xD3 = _DECIMAL 0x53 + 0x80; the slots matching
 * _SUBTRACT, _NUMPAD5 and _ADD, 0xCA, 0xCC and 0xCE, have no constant.
 */
static final int _HOME  =  0xC7;       // Home on arrow keypad 
static final int _UP  =  0xC8;         // UpArrow on arrow keypad 
static final int _PRIOR  =  0xC9;  // PgUp on arrow keypad 
static final int _LEFT  =  0xCB;       // LeftArrow on arrow keypad 
static final int _RIGHT  =  0xCD;      // RightArrow on arrow keypad  
static final int _END  =  0xCF;        // End on arrow keypad 
static final int _DOWN  =  0xD0;       // DownArrow on arrow keypad 
static final int _NEXT  =  0xD1;       // PgDn on arrow keypad 
static final int _INSERT  =  0xD2;  // Insert on arrow keypad 
static final int _DELETE  =  0xD3;  // Delete on arrow keypad 
static final int _LWIN  =  0xDB;   // Left Windows key 
static final int _RWIN  =  0xDC;   // Right Windows key 
static final int _APPS  =  0xDD;   // AppMenu key 
static final int _POWER  =  0xDE;  // System Power 
static final int _SLEEP  =  0xDF;  // System Sleep 
static final int _WAKE  =  0xE3;    // System Wake 
static final int _WEBSEARCH  =  0xE5;  // Web Search 
static final int _WEBFAVORITES  =  0xE6;  // Web Favorites 
static final int _WEBREFRESH  =  0xE7;  // Web Refresh 
static final int _WEBSTOP  =  0xE8;  // Web Stop 
static final int _WEBFORWARD  =  0xE9;  // Web Forward 
static final int _WEBBACK  =  0xEA; // Web Back 
static final int _MYCOMPUTER  =  0xEB;  // My Computer 
static final int _MAIL  =  0xEC;     // Mail 
/**
 * _MEDIASELECT 0xED is the highest keyboard code, so every key code fits in one byte, far below
 * the mouse button codes at 0xf000.
 */
static final int _MEDIASELECT  =  0xED;  //Media Select 



/*	

	MOUSE

*/

static final int _MOUSE_BUTTON1	= 	0xf000;
/**
 * Mouse buttons continue from _MOUSE_BUTTON1 at 0xf000 in steps of one, the same values as
 * EMouse._BUTTON_1 to _BUTTON_3, so one int can hold either a key or a mouse button.
 */
static final int _MOUSE_BUTTON2	= 	0xf001;
static final int _MOUSE_BUTTON3	= 	0xf002;

/**
 * The wheel codes 0xf1 and 0xf2 lie in the one-byte range of the key codes but equal none of them,
 * which the switch in GetName requires, since Java rejects duplicate case labels.
 */
static final int _MOUSE_WHEEL_UP	=	0xf1 ;
static final int _MOUSE_WHEEL_DN	=	0xf2 ;


/**
 * Instance method, so a caller needs an EKey object. Returns a short display label for a key or
 * mouse code; an empty string stands both for codes that have a blank case and for any int without
 * a case, so the result alone cannot tell them apart.
 */
String GetName(int nKey)
{
	// Starting from an empty string makes it the fallback for every code the switch does not
	// match, e.g. 0x54 or -1.
	String sName = "";
	
	switch (nKey) 
	{
		case _NONE: sName  = ""; break;
		case _ESCAPE: sName  = "ESC"; break;
		case _1: sName  = "1"; break;
		case _2: sName  = "2"; break;
		case _3: sName  = "3"; break;
		case _4: sName  = "4"; break;
		case _5: sName  = "5"; break;
		case _6: sName  = "6"; break;
		case _7: sName  = "7"; break;
		case _8: sName  = "8"; break;
		case _9: sName  = "9"; break;
		case _0: sName  = "0"; break;
		case _MINUS: sName  = "-"; break;   
		case _EQUALS: sName  = "="; break;
		case _BACK: sName  = "BACKSPACE"; break;    
		case _TAB: sName  = "TAB"; break;
		case _Q: sName  = "Q"; break;
		case _W: sName  = "W"; break;
		case _E: sName  = "E"; break;
		case _R: sName  = "R"; break;
		case _T: sName  = "T"; break;
		case _Y: sName  = "Y"; break;
		case _U: sName  = "U"; break;
		case _I: sName  = "I"; break;
		case _O: sName  = "O"; break;
		case _P: sName  = "P"; break;
		case _LBRACKET: sName  = "<"; break;
		case _RBRACKET: sName  = ">"; break;
		case _RETURN: sName  = "ENTER"; break;  
		case _LCONTROL: sName  = "LCONTROL"; break;
		case _A: sName  = "A"; break;
		case _S: sName  = "S"; break;
		case _D: sName  = "D"; break;
		case _F: sName  = "F"; break;
		case _G: sName  = "G"; break;
		case _H: sName  = "H"; break;
		case _J: sName  = "J"; break;
		case _K: sName  = "K"; break;
		case _L: sName  = "L"; break;
		case _SEMICOLON: sName  = ":"; break;
		case _APOSTROPHE: sName  = "'"; break;
		// _GRAVE gets an empty label, so it displays like an unmatched code.
		case _GRAVE: sName  = ""; break;   
		case _LSHIFT: sName  = "LSHIFT"; break; 
		// The Java escape \\ yields a single backslash character.
		case _BACKSLASH: sName  = "\\"; break;
		case _Z: sName  = "Z"; break;
		case _X: sName  = "X"; break;
		case _C: sName  = "C"; break;
		case _V: sName  = "V"; break;
		case _B: sName  = "B"; break;
		case _N: sName  = "N"; break;
		case _M: sName  = "M"; break;
		case _COMMA: sName  = ","; break;
		case _PERIOD: sName  = "."; break;  
		case _SLASH: sName  = "/"; break;   
		case _RSHIFT: sName  = "RSHIFT"; break;  
		// Keypad operators carry a NUMPAD prefix so they read differently from main-block keys,
		// e.g. _SUBTRACT gives NUMPAD- while _MINUS gives -.
		case _MULTIPLY: sName  = "NUMPAD*"; break;  
		case _LMENU: sName  = "LMENU"; break;  
		case _SPACE: sName  = "SPACE"; break;  
		case _CAPITAL: sName  = "CAPITAL"; break; 
		case _F1: sName  = "F1"; break;
		case _F2: sName  = "F2"; break;
		case _F3: sName  = "F3"; break;
		case _F4: sName  = "F4"; break;
		case _F5: sName  = "F5"; break;
		case _F6: sName  = "F6"; break;
		case _F7: sName  = "F7"; break;
		case _F8: sName  = "F8"; break;
		case _F9: sName  = "F9"; break;
		case _F10: sName  = "F10"; break;
		case _NUMLOCK: sName  = "NUMLOCK"; break;
		case _SCROLL: sName  = "SCROLL"; break;  
		case _NUMPAD7: sName  = "NUMPAD7"; break;
		case _NUMPAD8: sName  = "NUMPAD8"; break;
		case _NUMPAD9: sName  = "NUMPAD9"; break;
		case _SUBTRACT: sName  = "NUMPAD-"; break;  
		case _NUMPAD4: sName  = "NUMPAD4"; break;
		case _NUMPAD5: sName  = "NUMPAD5"; break;
		case _NUMPAD6: sName  = "NUMPAD6"; break;
		case _ADD: sName  = "NUMPAD+"; break;  
		case _NUMPAD1: sName  = "NUMPAD1"; break;
		case _NUMPAD2: sName  = "NUMPAD2"; break;
		case _NUMPAD3: sName  = "NUMPAD3"; break;
		case _NUMPAD0: sName  = "NUMPAD0"; break;
		case _DECIMAL: sName  = "NUMPAD."; break;  
		case _OEM_102: sName  = "OEM102"; break;  
		case _F11: sName  = "F11"; break;
		case _F12: sName  = "F12"; break;
		case _F13: sName  = "F13"; break;    
		case _F14: sName  = "F14"; break;    
		case _F15: sName  = "F15"; break;    
		// From _KANA to _NUMPADCOMMA every code returns an empty label; after that only _DIVIDE,
		// the keys _LEFT, _RIGHT, _END, _NEXT, _DOWN, _INSERT and _DELETE, and the two Windows
		// keys get text.
		case _KANA: sName  = ""; break;   
		case _ABNT_C1: sName  = ""; break;   
		case _CONVERT: sName  = ""; break;   
		case _NOCONVERT: sName  = ""; break;   
		case _YEN: sName  = ""; break;   
		case _ABNT_C2: sName  = ""; break;   
		case _NUMPADEQUALS: sName  = ""; break;   
		case _PREVTRACK: sName  = ""; break;   
		case _AT: sName  = ""; break;   
		case _COLON: sName  = ""; break;
		case _UNDERLINE: sName  = ""; break;   
		case _KANJI: sName  = ""; break;
		case _STOP: sName  = ""; break;
		case _AX: sName  = ""; break;
		case _UNLABELED: sName  = ""; break;   
		case _NEXTTRACK: sName  = ""; break;
		case _NUMPADENTER: sName  = ""; break;
		case _RCONTROL: sName  = ""; break;
		case _MUTE: sName  = ""; break;
		case _CALCULATOR: sName  = ""; break;
		case _PLAYPAUSE: sName  = ""; break;
		case _MEDIASTOP: sName  = ""; break;
		case _VOLUMEDOWN: sName  = ""; break;
		case _VOLUMEUP: sName  = ""; break;
		case _WEBHOME: sName  = ""; break;
		case _NUMPADCOMMA: sName  = ""; break; 
		// _DIVIDE is the only keypad-named code above 0x80 with a label, NUMPAD/ in line with the
		// other keypad operators.
		case _DIVIDE: sName  = "NUMPAD/"; break;  
		case _SYSRQ: sName  = ""; break;
		case _RMENU: sName  = ""; break;  
		case _PAUSE: sName  = ""; break;  
		case _HOME: sName  = ""; break;   
		case _UP: sName  = ""; break;  
		case _PRIOR: sName  = ""; break;
		case _LEFT: sName  = "LEFT"; break;  
		case _RIGHT: sName  = "RIGHT"; break;   
		case _END: sName  = "END"; break;  
		// _NEXT is labelled PGDN; case order does not matter to the switch, so it may precede
		// _DOWN though its code is higher.
		case _NEXT: sName  = "PGDN"; break;   
		case _DOWN: sName  = "DOWN"; break;
		case _INSERT: sName  = "INSERT"; break;
		case _DELETE: sName  = "DELETE"; break;
		case _LWIN: sName  = "LEFTWIN"; break;  
		case _RWIN: sName  = "RIGHTWIN"; break;  
		case _APPS: sName  = ""; break;  
		case _POWER: sName  = ""; break;  
		case _SLEEP: sName  = ""; break;  
		case _WAKE: sName  = ""; break;    
		case _WEBSEARCH: sName = ""; break; 
		case _WEBFAVORITES: sName = ""; break; 
		case _WEBREFRESH: sName = ""; break; 
		case _WEBSTOP: sName = ""; break; 
		case _WEBFORWARD: sName = ""; break; 
		case _WEBBACK: sName = ""; break;
		case _MYCOMPUTER: sName = ""; break;
		case _MAIL: sName = ""; break; 
		case _MEDIASELECT: sName = ""; break;

		// Mouse buttons and wheel directions share this switch with the keys because their codes
		// differ from every key code, and each returns an empty label.
		case _MOUSE_BUTTON1: sName = ""; break;
		case _MOUSE_BUTTON2: sName = ""; break;
		case _MOUSE_BUTTON3: sName = ""; break;
				
		
		case _MOUSE_WHEEL_UP: sName = ""; break;
		case _MOUSE_WHEEL_DN: sName = ""; break;
				
	}
	
	return sName;
	
}
}
