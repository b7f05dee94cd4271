/*
 * Fills two per-surface name tables, one for trace textures and one for trace meshes, from the
 * fixed default arrays and serves them by surface index. InitTexturesAndMeshNames must run first,
 * because until then both getters return null. For each slot it builds a relative path under the
 * default directory only to test that the file exists, then stores the bare file name. A missing
 * texture is only logged and its name kept, while a missing mesh is logged and its slot set to
 * null, so callers of GetTraceMeshForSurface must handle null. The shared deep snow mesh name is
 * cleared the same way when its file is absent.
 */
import java.io.File;

public class TracesTexturesManager extends GameObject {

    /**
     * Slot count for both instance tables; also the exclusive upper bound of the getters' range
     * check and of both init loops, so each default array must have at least this many entries.
     */
    static final int _NUMBER_OF_SURFACES = 42;

    /**
     * Backslash-separated relative directory; it is prefixed only for the existence check and is
     * not part of the stored names.
     */
    public static final String m_sDefaulTexturesDir = "Data\\FX\\WheelTraces\\";
    public static final String m_sDefaultTraceMeshDir = "Data\\FX\\WheelTraces\\Mesh\\";
    /**
     * Indexed by surface type; several slots share one file, for example slots 1 to 4 all hold the
     * asphalt texture, and slot 0 holds the name returned for out-of-range types.
     */
    public static final String[] m_aDefaultTraceTexturesNames = new String[]{
            "t_trace_Unknown.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Sand.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Snow.dds",
            "t_trace_Snow.dds",
            "t_trace_Snow.dds",
            "t_trace_Unknown.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Sand.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Snow.dds",
            "t_trace_Snow.dds",
            "t_trace_Snow.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Asphalt.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Sand.dds",
            "t_trace_Gravel.dds",
            "t_trace_Gravel.dds",
            "t_trace_Snow.dds"
    };

    /**
     * Index 0 is null, and StringBuffer appends a null String as the text null, so the existence
     * check looks for a file of that name; unless one exists, mesh slot 0, which is also the
     * out-of-range fallback, ends up null.
     */
    public static final String[] m_aDefaultTraceMeshNames = new String[]{
            null,
            "t_trace_Asphalt.3da",
            "t_trace_Concrete.3da",
            "t_trace_Wood.3da",
            "t_trace_Rock.3da",

            "t_trace_Grass.3da",
            "t_trace_Soil.3da",
            "t_trace_Mud.3da",

            "t_trace_Dirt.3da",
            "t_trace_Sand.3da",
            "t_trace_Gravel.3da",
            "t_trace_LooseGravel.3da",
            "t_trace_Snow.3da",

            "t_trace_DeepSnow.3da",
            "t_trace_Ice.3da",
            "t_trace_Water.3da",

            //WETS
            "t_trace_WetAsphalt.3da",
            "t_trace_WetConcrete.3da",
            "t_trace_WetWood.3da",
            "t_trace_WetRock.3da",

            "t_trace_WetGrass.3da",

            "t_trace_WetSoil.3da",
            "t_trace_WetMud.3da",
            "t_trace_WetDirt.3da",
            "t_trace_WetSand.3da",
            "t_trace_WetGravel.3da",
            "t_trace_WetLooseGravel.3da",
            "t_trace_WetSnow.3da",
            "t_trace_WetDeepSnow.3da",
            "t_trace_WetIce.3da",

            //--- Icy
            "t_trace_IcyAsphalt.3da",
            "t_trace_IcyConcrete.3da",
            "t_trace_IcyWood.3da",
            "t_trace_IcyRock.3da",

            "t_trace_IcyGrass.3da",

            "t_trace_IcySoil.3da",
            "t_trace_IcyMud.3da",
            "t_trace_IcyDirt.3da",
            "t_trace_IcySand.3da",
            "t_trace_IcyGravel.3da",
            "t_trace_IcyLooseGravel.3da",
            "t_trace_IcySnow.3da",
            "t_trace_IcyDeepSnow.3da",
            "t_trace_IcyIce.3da",
    };

    public static final String m_sDefaultSnowTrace = "t_trace_DeepSnow.dds";
    /**
     * Static and not final: InitTexturesAndMeshNames sets it to null for every instance when the
     * file is absent.
     */
    public static String m_sDefaultSnowTraceMesh = "t_trace_DeepSnowMesh.3da";

    /**
     * Null until InitTexturesAndMeshNames fills each slot with a bare texture file name.
     */
    public String m_aTraceTexturesNames[] = new String[_NUMBER_OF_SURFACES];
    /**
     * Filled by InitTexturesAndMeshNames with a bare mesh file name, or null where the mesh file
     * was not found.
     */
    public String m_aTraceMeshNames[] = new String[_NUMBER_OF_SURFACES];

    public String GetTextureForSurface(int iSurfaceType) {
        // Valid range is 0 to 41; for example, -1 or 42 both fall through to slot 0.
        if (iSurfaceType >= 0 && iSurfaceType < _NUMBER_OF_SURFACES) {
            return m_aTraceTexturesNames[iSurfaceType];
        }
        return m_aTraceTexturesNames[0]; //Default trace Unknown
    }

    public String GetTraceMeshForSurface(int iSurfaceType) {
        if (iSurfaceType >= 0 && iSurfaceType < _NUMBER_OF_SURFACES) {
            return m_aTraceMeshNames[iSurfaceType];
        }
        // Same fallback as for textures, but slot 0 may itself be null after initialisation.
        return m_aTraceMeshNames[0]; //Default TraceMesh Unknown
    }

    public void InitTexturesAndMeshNames() {
        for (int i = 0; i < _NUMBER_OF_SURFACES; i++) {
            // The full path is built first so that the existence check looks in the default
            // directory, relative to the working directory.
            m_aTraceTexturesNames[i] = new StringBuffer(m_sDefaulTexturesDir).append(m_aDefaultTraceTexturesNames[i]).toString();
            File textureFile = new File(m_aTraceTexturesNames[i]);
            if (!textureFile.exists()) {
                // A missing texture is only reported; the loop goes on and the name is still
                // stored below.
                GameObject.CrashLogError(new StringBuffer("Nie potrafie znalezc domyslnej tekstury sladow ").append(m_aTraceTexturesNames[i]).append("\n").toString());
            }
            // Overwrites the full path with the bare file name, so the stored value never includes
            // the directory.
            m_aTraceTexturesNames[i] = m_aDefaultTraceTexturesNames[i];
        }

        for (int i = 0; i < _NUMBER_OF_SURFACES; i++) {
            m_aTraceMeshNames[i] = new StringBuffer(m_sDefaultTraceMeshDir).append(m_aDefaultTraceMeshNames[i]).toString();
            File MeshFile = new File(m_aTraceMeshNames[i]);
            if (!MeshFile.exists()) {
                GameObject.CrashLogError(new StringBuffer("TraceMesh File does not exist  ").append(m_aTraceMeshNames[i]).append("=========================================\n").toString());
                // Null marks a surface without a usable trace mesh, and GetTraceMeshForSurface
                // then returns null for it.
                m_aTraceMeshNames[i] = null;
            } else {
                // As with textures, only the bare file name is kept once the file is found.
                m_aTraceMeshNames[i] = m_aDefaultTraceMeshNames[i];
            }
        }
        //DEEP snow mesh
        File MeshFile = new File(new StringBuffer(m_sDefaultTraceMeshDir).append(m_sDefaultSnowTraceMesh).toString());
        // Unlike the per-surface meshes, a missing deep snow mesh is not logged, only cleared.
        if (!MeshFile.exists()) {
            m_sDefaultSnowTraceMesh = null;
        }

    }

}
