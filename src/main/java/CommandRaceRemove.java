/**
 * Behaves exactly as CommandMapRemove under another command class.
 */
public class CommandRaceRemove extends CommandMapRemove
{
};
