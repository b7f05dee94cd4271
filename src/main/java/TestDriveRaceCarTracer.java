/////////////////////////////////////////////////////////////////////////////////////////////////////
public class TestDriveRaceCarTracer extends NormalRaceCarTracer
/////////////////////////////////////////////////////////////////////////////////////////////////////
{
    /**
     * The body is empty, so track-position updates make no HUD change from this tracer.
     */
    public void UpdateHUDOnTrackPos()
    {

    }

    public void delete()
    {
        super.delete();
    }

    public void CheckpointPassed(int iCheckpointIndex, int iTrackCheckpointIndex)
    {
        // The call is forwarded only while a car is attached; without one the checkpoint is
        // ignored.
        if (m_Car != null)
        {
            m_Car.CheckpointPassed(iCheckpointIndex, iTrackCheckpointIndex);
        }
    }

    //Updates respawn places and respawns the car when it leaves the road or stays upside down
    public void UpdateOnTrackPos()
    {
        // While spawning, nothing runs. Respawn places are refreshed on every call, but the checks
        // below run at most once per _MIN_TIME_BTW_POS_UPDATE of the car's time.
        if (m_Car.m_bSpawning) return;
        UpdateBestRespawnPlaces(m_Car);
        float fTime = m_Car.ODE_GetCurrentTime();
        if (fTime - m_fLastUpdatePosTime < _MIN_TIME_BTW_POS_UPDATE) return;

        m_fLastUpdatePosTime = fTime;


        Vector vPosition = m_Car.GetPosition();
        if (!m_TrackDesc.IsCarOnRoad(vPosition))
        {
            // Off road, a delayed respawn is requested and the pending
            // CancelAutomaticDelayedRespawn is disabled. Replays and cars with respawn disabled
            // are skipped.
            if (m_Car.m_bRespawnEnabled && !m_Car.IsPlayingReplay())
            {
                m_Car.RespawnDelayed(true);

                m_Car.DisableCallMethod("CancelAutomaticDelayedRespawn");
            }
        }
        else
        {
            // On road, the position is kept as a fallback respawn point and
            // CancelAutomaticDelayedRespawn is requested again after _CANCEL_AUTO_RESPAWN_DELAY.
            m_vPreviousPos.Set(vPosition);
            m_Car.CallMethodIn("CancelAutomaticDelayedRespawn", _CANCEL_AUTO_RESPAWN_DELAY);
        }

        // This runs whether or not the car is on the road.
        if (m_Car.IsUpsideDownForTime(_MAX_CAR_UPSIDEDOWN_TIME) && m_Car.m_bRespawnEnabled)
        {
            m_Car.RespawnImmediately();
        }
    }

    //Callback for when a car is respawned (placed at another point on track)
    public void CarRespawned()
    {
        Vector vRespawnPos = GetBestRespawnPlace(m_Car);
        // With no best respawn place, the last on-road position is used. The car keeps its forward
        // vector, and m_vLastCarPos is synced after the move.
        if (vRespawnPos == null) vRespawnPos = m_vPreviousPos;
        m_Car.SetUpForwardPosFromTrace(vRespawnPos, m_Car.GetForwardVector());
        m_Car.m_vLastCarPos.Set(m_Car.GetPosition());
    }

    boolean IsCarOnRoad(Vector vCarPos)
    {
        if (vCarPos == null) return false;
        return m_TrackDesc.IsCarOnRoad(vCarPos);
    }

}
