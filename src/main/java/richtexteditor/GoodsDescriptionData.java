/*
 * Plain mutable holder with no checks; RichTextEditor.getEditData fills one per kept block and
 * numbers sort from 0 in screen order, counting only the blocks it keeps.
 */
package richtexteditor;

/**
 * One block of a rich description: type 1 text (content is the text), any other type an image
 * (content is its path or URL); sort is its position.
 */
public class GoodsDescriptionData {
    private int type;
    private String content;
    private int sort;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
