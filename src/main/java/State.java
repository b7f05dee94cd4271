/**
 * A base state whose hooks do nothing, except that SGUpdate re-runs OnEnter, so overriding OnEnter
 * also changes what SGUpdate does.
 */
public class State
{
    public void OnEnter() {}
    public void SGLoad (FileChunk	cFC) {}
    public void SGSave (FileChunk	cFC) {}
    public void SGUpdate() { OnEnter(); }
}
