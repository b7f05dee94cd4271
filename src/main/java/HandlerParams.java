/**
 * The engine's handler parameter block, passed to the engine by
 * GameObject.CallHandler(String, HandlerParams). No caller reads or writes any of its members.
 */
public class HandlerParams
{
}
