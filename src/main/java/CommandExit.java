/**
 * Behaves exactly as CommandServerShutdown under another command class.
 */
public class CommandExit extends CommandServerShutdown
{
};
