package android.core.compat.openpage;

/**
 * page配置
 */
@SuppressWarnings("all")
public interface OpenPageConfig {

}
