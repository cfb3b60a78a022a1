/*
 * Represents a selectable text type identified by an integer id, with a display name and a chosen
 * flag. Equality and hash use only the id. isContentSame also requires the same chosen flag, so
 * two instances with one id count as the same item but differ in content when only one of them is
 * chosen.
 */
package app.model;

import java.io.Serializable;

import ui.list.ContentComparable;

public class MagicTextType implements Serializable , ContentComparable{
    private int id;
    private String name;
    private boolean chosen;


    public MagicTextType(int id, String name) {
        this.id = id;
        this.name = name;
        this.chosen = false;
    }

    @Override
    public boolean isContentSame(Object o) {
        if(o instanceof MagicTextType){
            MagicTextType other = (MagicTextType) o;
            if(this.id == other.id){
                if(this.chosen == other.chosen) return true;
            } else{
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MagicTextType that = (MagicTextType) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    @Override
    public String toString() {
        return "MagicTextTypeModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isChoose=" + chosen +
                '}';
    }
}
