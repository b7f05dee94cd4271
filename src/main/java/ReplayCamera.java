/**
 * Empty class with no fields, methods or declared superclass.
 */
public class ReplayCamera
{
}
