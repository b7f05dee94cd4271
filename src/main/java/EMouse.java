/**
 * Mouse axis indices 0 to 2; button codes equal EKey's _MOUSE_BUTTON values.
 */
class EMouse {

static final int _AXIS_X	= 	0;
static final int _AXIS_Y	= 	1;
static final int _AXIS_Z	= 	2;

static final int _BUTTON_1	= 	0xf000;
static final int _BUTTON_2	= 	0xf001;
static final int _BUTTON_3	= 	0xf002;

}
