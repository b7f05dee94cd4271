/**
 * Joystick codes: axis indices 0 to 11, with _MAX_AXISES equal to their count of 12, and button
 * codes 0xf00 to 0xf03, far above the axis range so the two never coincide.
 */
public class EJoy {

static final int _AXIS_X	= 	0;
static final int _AXIS_Y	= 	1;
static final int _AXIS_Z	= 	2;

static final int _AXIS_RX	= 	3;
static final int _AXIS_RY	= 	4;
static final int _AXIS_RZ	= 	5;

static final int _AXIS_SLIDER1	= 	6;
static final int _AXIS_SLIDER2	= 	7;

static final int _AXIS_POV1	= 	8;
static final int _AXIS_POV2	= 	9;
static final int _AXIS_POV3	= 	10;
static final int _AXIS_POV4	= 	11;

static final int _MAX_AXISES	= 	12;

static final int _BUTTON_1	= 	0xf00;
static final int _BUTTON_2	= 	0xf01;
static final int _BUTTON_3	= 	0xf02;
static final int _BUTTON_4	= 	0xf03;

}
