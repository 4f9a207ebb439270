package jet.objectman;

/*
 * 対象オブジェクトロードするObjectManagerのインターフェースのヘッダファイル
 *
 */
public interface ObjectManager {

    /*
     * リソース名称に応じて、リソースオブジェクトが実際のリソースを本申請取得する。そして、
     * byte[] 形式またリソースオブジェクトをResourceObjectに返す。
     *
     * Parameters:
     *  resource : リソース名及び、リソースロードする要求するためのparameterを含むリソースオブジェクト
     *
     * Returns:
     *  (ResourceObject) リソースへの形でオブジェクトをリターンします。
     */
    public ResourceObject get(
        ResourceObject resource);

    /*
     * 一つのロードするための与えられたリソースタイプを登録する。このタイプハンドラは
     * 以後の呼び出しのために使用される。
     *
     * Parameters:
     *  type : リソース名のタップ
     *  loader : Loader 対応するロードマネージャ
     */
    public void registerLoader(
        String type,
        Loader loader);

    /*
     * クローズオブジェクトを解放すべて検出し刺して検出する。このメソットが呼び出された後
     * 実際のリソースを捕るにはget()エントリポイントを呼び出すしかない。
     *
     */
    public void destroy();

}
