/**
 * A TrackModule subclass that adds no members of its own.
 */
class level01Module extends TrackModule
{
}
