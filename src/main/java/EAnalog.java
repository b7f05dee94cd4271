/**
 * Input codes where the three named axes alias axis indices 0 to 2, buttons sit at 0xF00 plus
 * their index so they never collide with axis numbers 0 to 5, and plus, minus and zero give
 * direction signs. Fields are not final, so they are not compile-time constants.
 */
public class EAnalog
{
	static int _AXIS_HORIZONTAL=0;
	static int _AXIS_VERTICAL=1;
	static int _AXIS_ROLL=2;

	static int _AXIS_0=0;
	static int _AXIS_1=1;
	static int _AXIS_2=2;
	static int _AXIS_3=3;
	static int _AXIS_4=4;
	static int _AXIS_5=5;

	static int _BUTTON_0=0xF00;
	static int _BUTTON_1=0xF01;
	static int _BUTTON_2=0xF02;
	static int _BUTTON_3=0xF03;
	static int _BUTTON_4=0xF04;
	static int _BUTTON_5=0xF05;
	static int _BUTTON_6=0xF06;
	static int _BUTTON_7=0xF07;
	static int _BUTTON_8=0xF08;
	static int _BUTTON_9=0xF09;
	static int _BUTTON_10=0xF0A;
	static int _BUTTON_11=0xF0B;
	static int _BUTTON_12=0xF0C;

	static int _PLUS=1;
	static int _MINUS=-1;
	static int _ZERO=0;
}
