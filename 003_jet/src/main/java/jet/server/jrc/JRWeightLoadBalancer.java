/*
 * Gives the JRLoadBalancer base one load score per member: that member's concurrent report count
 * divided by its configured weight. The weights sit in a static ExProperties read from the cluster
 * weight file, and they are re-read at most once every five minutes. save writes new weights and
 * then forces an immediate reload.
 */
package jet.server.jrc;

import java.io.FileNotFoundException;
import java.io.IOException;

import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.cluster.Member;
import jet.server.api.cluster.ReportMember;
import jet.server.log.ServiceLogger;

public class JRWeightLoadBalancer extends JRLoadBalancer {
  private static ExProperties weights = new ExProperties();
  private static long lastLoaded = -1;

  @Override
  protected float[] make(Member[] mems) {
    loadWeights();
    float[] re = new float[mems.length];

    for (int i = 0; i < mems.length; i++) {
      re[i] = ((ReportMember) mems[i]).getConcurrentReports();

      String w = weights.getProperty(mems[i].getServerName());
      float weight = CSUtil.parseFloat(w);
      // A weight that parses to zero or less counts as 1. For example, 6 concurrent reports with
      // weight 2 score 3.0, and with weight 0 they score 6.0.
      if (weight <= 0) weight = 1f;
      ServiceLogger.logDebug(6650032, new String[] { mems[i].getServerName(),
          re[i] + "", weight + "" }, 6);
      re[i] /= weight;
    }

    return re;
  }

  public static void save(ExProperties o) {
    String f = ServerEnv.getClusterWeightPropName();
    try {
      o.save(f, null);
    } catch (FileNotFoundException ex) {
      ServiceLogger.logError(ex, 3);
    } catch (IOException ex) {
      ServiceLogger.logError(ex, 3);
    }
    // Resetting the timestamp lets the five-minute check in loadWeights pass, so the saved file is
    // read back at once.
    lastLoaded = -1;
    loadWeights();
  }

  public static void loadWeights() {
    long now = System.currentTimeMillis();
    // reload the weights at most every five minutes
    if (now - lastLoaded > (5 * 60 * 1000)) {
      String f = ServerEnv.getClusterWeightPropName();
      try {
        weights.load(f);
        lastLoaded = System.currentTimeMillis();
      } catch (FileNotFoundException ex) {
        ServiceLogger.logError(ex, 3);
      } catch (IOException ex) {
        ServiceLogger.logError(ex, 3);
      }
    }
  }
}
