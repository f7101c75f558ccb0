/*
 * Singly linked list of Spec objects threaded through each spec's own m_next, with m_count
 * counting successful adds.
 */
package com.milerio.spec;

public class SpecList extends Spec
{
    public Spec m_specs = null;
    public long m_count = 0;

    public static SpecList Create(){ return new SpecList();}

    // New specs are prepended to the linked list.
    public int Add(Spec spec)
    {
        // A null spec is refused with -3 and the list is unchanged.
        if (spec == null)
            return -3;
        spec.m_next = m_specs;
        m_specs = spec;
        m_count++;
        return 0;
    }

    /**
     * Index 0 is the spec added last; a negative index, or one not below the count, returns null.
     * For example, after Add(a) and Add(b), Get(1) is a.
     */
    public Spec Get(int index)
    {
        Spec spec = m_specs;
        while(spec != null)
        {
            if (index == 0)
                return spec;
            index--;
            spec = spec.m_next;
        }
        return null;
    }
}
