/**
 * Drives the compass and the checkpoint arrow. InitCompas hides the map and stops for a RaceNet
 * owner. Otherwise it re-queues itself by name every 0.01 s until the owner has a car, then looks
 * up the compass scale and checkpoint elements. UpdateCompas flattens the car's forward vector
 * onto the ground plane to rotate the scale by heading. It rotates the arrow toward the current
 * checkpoint, or hides the arrow when there is none.
 */
public abstract class HUDCompas extends HUDInfo {

    public void Init(TrackModule _Track, boolean bSpectator) {
        super.Init(_Track, bSpectator);
        InitCompas();

    }

    // retried until the owner has a car
    void InitCompas() {
        if (m_cOwner instanceof RaceNet) {
            m_cCompas = GetElem("ID_MAP");
            m_cCompas.Hide();

            return;
        }

        // The compass elements stay null until a later retry finds an owner with a car.
        if ((m_cOwner == null) || (m_cOwner.GetCar() == null)) {
            CallMethodIn("InitCompas", 0.01f);
            return;
        }

        m_cCompasScale = GetElem("ID_COMPAS_SCALE");
        m_cCheckpoint = GetElem("ID_CHECKPOINT");

        // The pending retry is cancelled only when m_cCarInRace is already set at this point.
        if (m_cCarInRace != null)
            DisableCallMethod("InitCompas");
    }

    void UpdateCompas() {
        if (m_cCarInRace == null)
            return;

        Vector CarForward = m_cCarInRace.GetForwardVector();
        CarForward.fY = 0f;
        CarForward.Normalize();

        float CompasAngle = 0.f;
        if (CarForward.fX < 0f) {
            // Heading is measured from +Z and mirrored when x is negative, giving 0..360 degrees.
            // Forward +X gives 90, -X gives 270 and +Z gives 0.
            CompasAngle = 360.f - Tools.acos(CarForward.fZ) * 180.f / 3.1415927f;
        } else {
            CompasAngle = Tools.acos(CarForward.fZ) * 180.f / 3.1415927f;
        }

        if (m_cCompasScale != null) {
            m_cCompasScale.SetRotation(CompasAngle);
        }

        Vector CarPosition = m_cCarInRace.GetPosition();

        Vector CheckpointDir;
        Vector CheckpointPosition = m_cCarInRace.GetCurrCheckpointPos();

        if (CheckpointPosition != null) {
            m_cCheckpoint.Show();

            CheckpointDir = CheckpointPosition;
            // Subtracting the car position turns the checkpoint point into a car-to-checkpoint
            // direction, which is then flattened to the ground.
            CheckpointDir.Sub(CarPosition);
            CheckpointDir.fY = 0f;
            CheckpointDir.Normalize();

            Vector CarForwardDir = CarForward;

            CarForwardDir.fY = 0f;
            CarForwardDir.Normalize();

            float CheckpointCosine = CarForwardDir.Dot(CheckpointDir);

            Vector CheckpointCross = CarForwardDir.Cross(CheckpointDir);

            float CheckpointCrossY = CheckpointCross.fY;

            float CheckpointAngle = 0.f;
            // The sign of the cross product's Y picks the side. Straight ahead gives 90, while a
            // checkpoint at right angles gives 0 or 180 depending on the side.
            if (CheckpointCrossY > 0.f) {
                CheckpointAngle = 90.f - Tools.acos(CheckpointCosine) * 180.f / 3.1415927f;
            } else {
                CheckpointAngle = 90.f + Tools.acos(CheckpointCosine) * 180.f / 3.1415927f;
            }

            if (m_cCheckpoint != null) {
                m_cCheckpoint.SetRotation(CheckpointAngle);
            }
        } else
            m_cCheckpoint.Hide();

    }

    UIWindow m_cCompas = null;

    UIWindow m_cCompasScale = null;

    UIWindow m_cCheckpoint = null;

}
