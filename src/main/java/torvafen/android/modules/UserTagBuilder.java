/*
 * Collects tag names in a Builder and turns them into either an array of push SDK Tag objects or
 * one joined string. Both conversions read the same public tags set and skip empty names.
 */
package torvafen.android.modules;

import com.igexin.sdk.Tag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import torvafen.android.libary.utils.CheckUtil;

public class UserTagBuilder
{
    public enum TagType
    {
        SCHOOL_USER,
    }

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        /**
         * Package-private, so code outside this package gets a Builder through newBuilder.
         */
        Builder()
        {
        }

        public Set<String> tags = new HashSet<String>();

        public final Tag[] toTags()
        {
            // An empty set yields null rather than an empty array, while a set holding only empty
            // names yields a zero-length array.
            if (tags.size() == 0)
            {
                return null;
            }
            List<Tag> tagList = new ArrayList<Tag>();
            for (String val : tags)
            {
                if (!CheckUtil.isEmpty(val))
                {
                    Tag tag = new Tag();
                    tag.setName(val);
                    tagList.add(tag);
                }
            }
            return tagList.toArray(new Tag[0]);
        }

        public final String joinedNames()
        {
            StringBuffer buffer = new StringBuffer();
            for (String val : tags)
            {
                if (!CheckUtil.isEmpty(val))
                {
                    buffer.append(val);
                    // Every kept name is followed by the separator, so {"a","b"} gives "a##b##" in
                    // HashSet iteration order, and an empty set gives an empty string.
                    buffer.append("##");
                }
            }
            return buffer.toString();
        }
    }

}
