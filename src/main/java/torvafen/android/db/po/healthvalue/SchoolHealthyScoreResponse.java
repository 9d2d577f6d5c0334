package torvafen.android.db.po.healthvalue;

import com.torvafen.hedone.model.ClassHealthyScoreDTO;

import java.io.Serializable;
import java.util.List;

public class SchoolHealthyScoreResponse implements Serializable {
    public int score;
    public String scoreDesp;
    public long weekTime;
    public List<ClassHealthyScoreDTO> classHealthyScoreRank;
}
