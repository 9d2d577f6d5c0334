package torvafen.android.db.po.childteacher;

import java.io.Serializable;
import java.util.List;

/** The first page of a training category: its banner pictures and trainings. */
public class TeacherTrainIndex implements Serializable {
    public List<DiscoverLoopPicture> loopPictures;
    public List<TeacherTrainSimpleDTO> teacherTrains;

    /** A banner picture and the web page it opens. */
    public static class DiscoverLoopPicture implements Serializable {
        public String imageUrl;
        public String location;
    }
}
