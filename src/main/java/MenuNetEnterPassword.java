/**
 * Password entry screen with no members of its own; everything comes from RallyUserInterface.
 */
public class MenuNetEnterPassword extends RallyUserInterface
{
}
