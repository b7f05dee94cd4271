/**
 * Marks a point in the editor, drawn with a flag mesh, that links to the next waypoint through
 * cNext. Adding one while other objects are selected points those objects at it: waypoints through
 * cNext, and NewAI and FlyingTransporter objects through cWaypoint. SuckPlayer moves every
 * PlayerSingle object onto the waypoint's position.
 */
public class Waypoint extends EditorRenderableObject
{
  public Condition cEnterCondition = null;
  public MotionType cMotion = null;
  public Behavior[] aBehaviors = null;
  public Action[] aActions = null;
  public Waypoint cNext = null;

  Waypoint()
  {
    bSG = false;
    iRenderType = 0;
    EditorMeshName = "data\\interface\\choragiewka.3da";
  };

  public void OnCreate()
  {
    super.OnCreate();
    ClearFlag(1048576);
    ClearFlag(268435456);
  };

  public void OnEditorObjectAdd(ControlObject[] aSelectedObject)
  {

    if (aSelectedObject == null) return;

    GameObject.CrashLogInfo("[Waypoint.OnEditorObjectAdd] aSelectedObject.length=" + aSelectedObject.length + "\n");

    for (int i = 0; i < aSelectedObject.length; i++)
    {
      ControlObject cObj = aSelectedObject[i];

      if (cObj != null)
      {
        GameObject.CrashLogInfo("[Waypoint.OnEditorObjectAdd] cObj=" + cObj.GetName() + "\n");

        // The class checks are separate, so an object matching more than one class gets every
        // matching attribute.
        if (cObj.IsAssignable("Waypoint")==true)
        {
          // Adding waypoint B while waypoint A is selected sets A's cNext to B, which builds the
          // chain one link at a time.
          cObj.SetEditorAttribute("cNext", this);
        };

        if (cObj.IsAssignable("NewAI")==true)
        {
          cObj.SetEditorAttribute("cWaypoint", this);
        };

        if (cObj.IsAssignable("FlyingTransporter")==true)
        {
          cObj.SetEditorAttribute("cWaypoint", this);
        };
      };
    };
  };

  public void OnEditorObjectDel()
  {
  };

  public boolean UpdateDataByMatrix() { return false; };
  public boolean UpdateMatrixByData() { return false; };

  public static void DefineVisualisation()
  {
    // Draws a debug arrow along each waypoint's cNext link.
    GameObject.DefineDebugArrow("cNext", new Vector(1,0,0), true);
  };

  public void SuckPlayer()
  {
    // Pobranie wszystkich graczy:
    this.GetModule();
    // If there are no players the loop does nothing.
    GameObject[] aPlayers = GameObject.GetObjectsOfClass("PlayerSingle");

    for (int i = 0; i < aPlayers.length; i++)
    {
      // Obiekt gracza:
      ControlObject cObj = (ControlObject)aPlayers[i];

      // Every player is placed on the same position, this waypoint's.
      cObj.SetPosition(this.GetPositionVectorVolatile());
    };
  };
};
