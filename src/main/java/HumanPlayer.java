/**
 * A Player built from a name and a nick, both passed straight to Player.
 */
public class HumanPlayer extends Player
{
	HumanPlayer(String name, String nick)
	{
		super(name, nick);
	}
}
