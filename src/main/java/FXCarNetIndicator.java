/**
 * Declares no members of its own and inherits everything from FX.
 */
public class FXCarNetIndicator  extends FX
{
}
