/**
 * Player subclass that adds no fields or behaviour of its own.
 */
public class ComputerPlayer extends Player
{
};
