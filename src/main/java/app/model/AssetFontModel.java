/*
 * Describes one selectable font entry: either the built-in system font, made by the no-argument
 * constructor with path "sys", or an asset font with a path, a preview image id and a name.
 * Equality and hash use only the path and the name. isContentSame compares the path and the chosen
 * flag instead. A list can therefore treat two entries as the same item and still see a content
 * change when only the selection differs.
 */
package app.model;

import java.io.Serializable;

import ui.list.ContentComparable;

public class AssetFontModel implements Serializable, ContentComparable {
    private String assetPath;
    private int examplePic;
    private String name;
    private boolean chosen;
    private boolean builtin;

    /**
     * The built-in entry leaves name null and examplePic 0, and equals and hashCode accept the
     * null name.
     */
    public AssetFontModel() {
        this.builtin = true;
        this.chosen = false;
        this.assetPath = "sys";
    }

    public AssetFontModel(String assetPath, int examplePic, String name) {
        this.builtin = false;
        this.chosen = false;
        this.assetPath = assetPath;
        this.examplePic = examplePic;
        this.name = name;
    }


    @Override
    public boolean isContentSame(Object o) {
        if(o instanceof AssetFontModel){
            AssetFontModel other = (AssetFontModel) o;
            if(other.getAssetPath().equals(this.getAssetPath())){
                if(other.chosen == this.chosen) return true;
                return false;
            } else return false;
        } else{
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssetFontModel that = (AssetFontModel) o;

        if (assetPath != null ? !assetPath.equals(that.assetPath) : that.assetPath != null)
            return false;
        return name != null ? name.equals(that.name) : that.name == null;

    }

    @Override
    public int hashCode() {
        int result = assetPath != null ? assetPath.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public int getExamplePic() {
        return examplePic;
    }

    public boolean isChosen() {
        return chosen;
    }

    public boolean isBuiltin() {
        return builtin;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    @Override
    public String toString() {
        return "AssetFontModel{" +
                "assetPath='" + assetPath + '\'' +
                ", examplePic=" + examplePic +
                ", name='" + name + '\'' +
                ", isChoose=" + chosen +
                '}';
    }
}
