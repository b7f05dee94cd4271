/**
 * Behaves exactly as CommandMap under another command class.
 */
public class CommandRace extends CommandMap
{
};
